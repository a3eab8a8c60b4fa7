/*
 * Converts a dimension to pixels by scaling its whole value and its fraction by density separately
 * and adding them.
 */
package app.core

internal fun Dimension.toLongPixels(): Long =
    (value.toLong() * density) + SpanMath.round(fraction * density)
