/*
 * Implements LayoutScope's weight and align by chaining a new modifier onto the receiver. The
 * weight must be positive and is passed through RangeUtils.boundedRange with Float.MAX_VALUE as
 * the upper bound.
 */
package app.core

internal object WeightAlignScope : LayoutScope {
    override fun Modifier2.weight(weight: Float, fill: Boolean): Modifier2 {
        require(weight > 0.0) { "invalid weight; must be greater than zero" }
        return then(WeightModifier(RangeUtils.boundedRange(weight, Float.MAX_VALUE), fill))
    }

    override fun Modifier2.align(alignment: Alignment3.Horizontal): Modifier2 =
        then(HorizontalAlignModifier(alignment))
}
