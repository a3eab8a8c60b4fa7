/*
 * Wraps an Int as a type-safe layout mode with four predefined values, 0 through 3.
 */
package app.core

@JvmInline
internal value class LayoutMode(private val value: Int) {
    companion object {
        val MODE_ONE = LayoutMode(0)
        val MODE_TWO = LayoutMode(1)
        val MODE_THREE = LayoutMode(2)
        val MODE_FOUR = LayoutMode(3)
    }
}
