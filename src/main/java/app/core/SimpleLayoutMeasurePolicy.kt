package app.core

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.util.fastForEach
import androidx.compose.ui.util.fastMap
import androidx.compose.ui.util.fastMaxOfOrNull

/**
 * [MeasurePolicy] used for [SimpleLayout].
 * Measures every child with the incoming constraints, takes the widest and tallest
 * child as its own size and places each child at the origin.
 */
val SimpleLayoutMeasurePolicy = object : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Every child gets the full incoming constraints, so children may overlap and differ in
        // size.
        val placeables = measurables.fastMap { it.measure(constraints) }
        // With no children the layout is 0 by 0.
        val width = placeables.fastMaxOfOrNull { it.width } ?: 0
        val height = placeables.fastMaxOfOrNull { it.height } ?: 0
        return layout(width, height) {
            // All children share the origin, so later children draw over earlier ones.
            placeables.fastForEach { placeable ->
                placeable.place(0, 0)
            }
        }
    }
}
