/*
 * Immutable holder of four integer insets with value equality: two instances are equal when all
 * sides match. The hash folds left, top, right and bottom in order with multiplier 31.
 */
package app.core

public class InsetsValues(public val left: Int, public val top: Int, public val right: Int, public val bottom: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsetsValues) return false
        return this.left == other.left && this.top == other.top && this.right == other.right && this.bottom == other.bottom
    }

    override fun hashCode(): Int {
        return (((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom)
    }

    override fun toString(): String = "InsetsValues(left=${this.left}, top=${this.top}, right=${this.right}, bottom=${this.bottom})"
}
