/*
 * Holds one header value with its parameters, compares instances by both, and derives a quality
 * weight from a parameter named q.
 */
package app.core

class HeaderValue(
    val value: String,

    val params: List<HeaderValueParam>
) {
    val rawValue: String get() = value

    /**
     * Computed once at construction; for example q=0.5 gives 0.5, while a missing q, unparsable
     * text or 1.5 falls back to 1.0.
     */
    val quality: Double = params
        .find { it.getRawName() == "q" }
        ?.getRawValue()
        ?.toDoubleOrNull()
        ?.takeIf { it in (0.0..1.0) }
        ?: 1.0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderValue) return false

        if (value != other.value) return false
        if (params != other.params) return false

        return true
    }

    override fun hashCode(): Int = value.hashCode() * 31 + params.hashCode()

    override fun toString(): String = "HeaderValue(value=$value, params=$params)"
}
