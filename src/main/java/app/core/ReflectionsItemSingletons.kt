/*
 * Holds one shared composable lazy-list item lambda that calls commonListEndTile.
 */
package app.core

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ReflectionsItemSingletons {
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        commonListEndTile()
    }
}
