/*
 * Wraps an Int so that exactly three line-cap styles exist as companion constants, without the
 * cost of boxing the value.
 */
package app.core
import androidx.compose.runtime.Immutable

@Immutable
@JvmInline
value class StrokeCap private constructor(
    private val value: Int,
) {

    companion object {
        val Butt: StrokeCap = StrokeCap(0)
        val Round: StrokeCap = StrokeCap(1)
        val Square: StrokeCap = StrokeCap(2)

    }

    override fun toString(): String {
        // The match compares the wrapped Int, so any value besides 0, 1 or 2 prints as Unknown.
        return when (this) {
            Butt -> "Butt"
            Round -> "Round"
            Square -> "Square"
            else -> "Unknown"
        }
    }
}
