// What the book catalog tells its screen: a book was chosen, or the verse step was switched on or off.
package app.core

import com.beltelix.app.wedevotebible.model.BibleBookEntity

interface OnBookSelectedListener {
    fun onBookSelected(bibleBookEntity: BibleBookEntity)
    fun onVerseOpenChanged(isOpenVerse: Boolean)
}
