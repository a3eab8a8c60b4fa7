/*
 * Placement scope that reads density, font scale, layout direction and measured width from the
 * wrapped LayoutScope. Coordinates come from that scope, except while it is placing for alignment,
 * when they are null. A ruler offset uses the calculator's own calculation when one is set;
 * otherwise it asks the wrapped scope's ruler lookup with the default value.
 */
package app.core

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.LayoutDirection

internal class DensityDelegate(private val within: LayoutScope) : PlacementScope() {

    override val coordinates: LayoutCoordinates?
        get() {
            val result = within.let {
                if (it.isPlacingForAlignment) {
                    null
                } else {
                    it.coordinates
                }
            }
            if (result == null) {
                // Let the layout node know that coordinates were asked for.
                within.layoutNode.layoutDelegate.onCoordinatesUsed()
            }
            return result
        }

    override fun OffsetCalculator<PlacementScope>.current(defaultValue: Float): Float =
        if (calculation !== null) {
            calculation!!.invoke(this@DensityDelegate, defaultValue)
        } else {
            within.findRulerValue(this, defaultValue)
        }

    override val density: Float
        get() = within.density

    override val parentLayoutDirection: LayoutDirection
        get() = within.layoutDirection
    override val parentWidth: Int
        get() = within.measuredWidth

    override val fontScale: Float
        get() = within.fontScale

}
