/*
 * Insets that subtract one set of insets from another side by side and never go below zero. For
 * example, a left of 24 minus 30 gives 0. equals and hashCode depend on both parts, so differences
 * built from equal inputs compare equal.
 */
package app.core

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class SizeDifference(
    private val included: EdgeInsets,
    private val excluded: EdgeInsets
) : EdgeInsets {
    override fun getLeft(density: Density, layoutDirection: LayoutDirection) =
        (included.getLeft(density, layoutDirection) -
                excluded.getLeft(density, layoutDirection)).coerceAtLeast(0)

    override fun getTop(density: Density) =
        (included.getTop(density) - excluded.getTop(density)).coerceAtLeast(0)

    override fun getRight(density: Density, layoutDirection: LayoutDirection) =
        (included.getRight(density, layoutDirection) -
                excluded.getRight(density, layoutDirection)).coerceAtLeast(0)

    override fun getBottom(density: Density) =
        (included.getBottom(density) - excluded.getBottom(density)).coerceAtLeast(0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SizeDifference) return false
        return other.included == included && other.excluded == this.excluded
    }

    override fun hashCode(): Int {
        // Combines the two hashes with multiplier 31, matching equals, which compares both parts.
        return included.hashCode() * 31 + excluded.hashCode()
    }

    override fun toString(): String {
        return "($included - $excluded)"
    }
}
