/*
 * Float range creation, and a check that rejects a non-positive step with IllegalArgumentException
 * naming the step.
 */
package app.core

internal fun Float.createFloatRange(endInclusive: Float): ClosedFloatingPointRange<Float> {
    return FloatRangeImpl(this, endInclusive)
}

fun checkStepPositive(isPositive: Boolean, step: Number) {
    if (!isPositive) {
        throw IllegalArgumentException("Step must be positive, was: $step.")
    }
}
