/*
 * Limits orientation codes to the companion's instances through a private constructor. The Default
 * names alias Forward and Backward rather than adding new codes.
 */
package app.core

/**
 * Inline wrapper around an [Int] orientation code.
 */
@JvmInline
value class PagerOrientation private constructor(val value: Int) {
    companion object {
        val Forward = PagerOrientation(1)
        val Backward = PagerOrientation(2)
        val DefaultForward: PagerOrientation = Forward
        val DefaultBackward: PagerOrientation = Backward
        val Unspecified = PagerOrientation(3)
        val Default = DefaultForward
    }
}
