/*
 * Defines how pager spacing is measured within a Density scope; FullSpacing ignores pageSpacing
 * and returns the whole available space.
 */
package app.core

import androidx.compose.ui.unit.Density

interface PagerSpacing {
    fun Density.measureSpacing(availableSpace: kotlin.Int, pageSpacing: kotlin.Int): kotlin.Int

    object FullSpacing : PagerSpacing {
        override fun Density.measureSpacing(availableSpace: kotlin.Int, pageSpacing: kotlin.Int): kotlin.Int = availableSpace
    }
}
