/*
 * Stores four fixed Dp insets and converts each one to whole pixels for a given Density, rounding
 * with roundToPx.
 */
package app.core

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

class FixedInsets internal constructor(
    val left: Dp,
    val top: Dp,
    val right: Dp,
    val bottom: Dp,
) : PxInsets {

    /**
     * Layout direction is ignored, so left stays left in right-to-left layouts; for example,
     * 4.4.dp at density 2 gives 8.8, which rounds to 9px.
     */
    override fun getLeftPx(density: Density, layoutDirection: LayoutDirection) = with(density) {
        left.roundToPx()
    }

    override fun getBottomPx(density: Density) = with(density) {
        bottom.roundToPx()
    }

    override fun getRightPx(density: Density, layoutDirection: LayoutDirection) = with(density) {
        right.roundToPx()
    }

    override fun getTopPx(density: Density) = with(density) {
        top.roundToPx()
    }

    /**
     * Only another FixedInsets whose four Dp values all match counts as equal; any other PxInsets
     * never does.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is FixedInsets -> {
            left == other.left && top == other.top &&
                right == other.right && bottom == other.bottom
        }

        else -> false
    }

    /**
     * Uses the same four fields as equals, combined with multiplier 31, so equal insets always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + bottom.hashCode()
        return result
    }

    override fun toString(): String =
        "Insets(" +
            "left=$left, " +
            "top=$top, " +
            "right=$right, " +
            "bottom=$bottom" +
            ")"
}
