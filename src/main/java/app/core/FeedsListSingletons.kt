/*
 * Keeps one lambda instance for the feeds list's end item; when run, it tags a modifier with
 * "feeds.listEnd" and draws the shared list-end tile.
 */
package app.core

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Composable lambdas shared by the feeds list. */
object FeedsListSingletons {
  val endOfListLambda: @Composable (LazyItemScope.() -> Unit) = { ListEndItem() }

  @Composable
  private fun ListEndItem() {
    val listEndModifier =
      Modifier.withTag("feeds.listEnd")

    commonListEndTile(listEndModifier)
  }
}
