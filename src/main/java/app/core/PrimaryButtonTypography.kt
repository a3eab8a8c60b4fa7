package app.core

import app.core.iyl
import app.core.v28

/**
 * @property fontFamily the font of the primary button text
 * @property fontSize the font size of the primary button text
 */
class PrimaryButtonTypography(
    val fontFamily: v28? = null,
    val fontSize: Long = iyl.b.a(),
) {
    /**
     * Font sizes are compared through iyl.e rather than ==, so equality follows that helper's
     * rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrimaryButtonTypography) return false

        if (fontFamily != other.fontFamily) return false
        if (!iyl.e(fontSize, other.fontSize)) return false

        return true
    }

    override fun hashCode(): Int {
        // A null fontFamily hashes to 0; hashCode stays consistent with equals only if iyl.i
        // agrees with iyl.e.
        var result = fontFamily.hashCode()
        result = 31 * result + iyl.i(fontSize)
        return result
    }

    override fun toString(): String {
        val f = fontFamily
        val size = iyl.k(fontSize)
        return "PrimaryButtonTypography(fontFamily=$f, fontSize=$size)"
    }

}
