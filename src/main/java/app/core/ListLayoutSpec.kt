/*
 * Implementers must supply the size, span count, layout type and items. The other properties
 * default to a vertical list that starts at index 0, with zero extra and trailing counts and a
 * zero-size key.
 */
package app.core

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.unit.IntSize

/**
 * Layout information of a list: its items, counts and orientation.
 */
interface ListLayoutSpec {
    val dataSize: Int
    val spanCount: Int
    val layoutType: Int
    val items: List<ScoreItem>
    val extraCount: Int
        get() = 0

    val orientation: Orientation
        get() = Orientation.Vertical

    val initialIndex: Int
        get() = 0

    val trailingEmptyCount: Int
        get() = 0

    val stableIdsKey: IntSize
        get() = IntSize.Zero
}
