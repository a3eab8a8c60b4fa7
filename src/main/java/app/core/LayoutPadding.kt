/*
 * Describes padding where top and bottom are fixed, while start and end depend on the layout
 * direction.
 */
package app.core

import androidx.compose.ui.unit.LayoutDirection

public interface LayoutPadding {
    public val top: Float
    public val bottom: Float
    public fun calculateStart(layoutDirection: LayoutDirection): Float
    public fun calculateEnd(layoutDirection: LayoutDirection): Float
}
