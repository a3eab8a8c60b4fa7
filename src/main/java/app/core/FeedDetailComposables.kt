/*
 * Holds a lazy-list item lambda that renders DividerKt2's common list end tile.
 */
package app.core

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object FeedDetailComposables {
    val `lambda-1`: @Composable LazyItemScope.() -> Unit = { DividerKt2.commonListEndTile() }
}
