package app.core

import kotlin.math.roundToInt

/** Span metrics in whole pixels. */
object SpanMath {
    @JvmStatic fun toBaselineShift(px: Float): Int = px.roundToInt()
}
