/*
 * Packs two floats' raw bits into one Long, width high and height low, and wraps lerp results.
 */
package app.core

internal fun packFloats(width: Float, height: Float): PackedInt =
    PackedInt((width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL))

internal fun lerpFloat(start: Float, stop: Float, fraction: Float): FloatValue {
    return FloatValue(lerp(start, stop, fraction))
}
