/*
 * Holds a ripple color and an optional alpha and compares them by value. Equality checks both
 * fields, and the hash combines them with 31, counting a null alpha as 0.
 */
package app.core

class RippleConfiguration(
	val color: nk2 = nk2.b.j(),
	val rippleAlpha: ari? = null,
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is RippleConfiguration) return false
		if (color != other.color) return false
		if (rippleAlpha != other.rippleAlpha) return false
		return true
	}

	override fun hashCode(): Int {
		var result = color.hashCode()
		result = 31 * result + (rippleAlpha?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String = "RippleConfiguration(color=$color, rippleAlpha=$rippleAlpha)"
}
