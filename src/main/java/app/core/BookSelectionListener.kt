/*
 * Callback contract reporting a selected book and changes to the verse-open state.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleBookEntity

public interface `BookSelectionListener` {
  public fun `onBookSelected`(book: BibleBookEntity)

  public fun `onVerseOpenChanged`(isOpenVerse: Boolean)
}
