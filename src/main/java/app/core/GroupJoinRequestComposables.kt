/*
 * Holds a reusable lazy-list item lambda that draws commonListEndTile.
 */
package app.core

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object GroupJoinRequestComposables {
    val itemLambda: @Composable (LazyItemScope.() -> Unit) = {
        commonListEndTile()
    }
}
