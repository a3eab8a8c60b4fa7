/*
 * Abstract base that holds an axis-and-offset function; subclasses map a coordinate between source
 * and target LayoutCoordinates.
 */
package app.core

import androidx.compose.ui.layout.LayoutCoordinates

abstract class OffsetCalculator internal constructor(
    internal val calculate: (axis: Axis, offset: Float) -> Float
) {
    abstract fun calculateOffset(
        coordinate: Float,
        sourceCoordinates: LayoutCoordinates,
        targetCoordinates: LayoutCoordinates
    ): Float
}
