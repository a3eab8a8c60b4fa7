package app.core

/**
 * Class tracking the [name] and [value] of a value/parameter.
 * Supports raw (e.g.: non-escaped) values with [escapeValue] boolean
 *
 * Equality is determined by case-insensitive comparison of [name] and [value]
 * @param escapeValue should the [value] be escaped when inserted into the header
 */
internal class HeaderValueParam(
    val name: String,
    val value: String,
    private val escapeValue: Boolean,
) {

    @Suppress("unused")
    constructor(name: String, value: String) : this(name, value, false)

    fun getRawName(): String = name

    fun getRawValue(): String = value

    /**
     * escapeValue is not compared, so params differing only in escaping are equal.
     */
    override fun equals(other: Any?): Boolean = (
        other is HeaderValueParam &&
            other.name.equals(name, ignoreCase = true) &&
            other.value.equals(value, ignoreCase = true)
    )

    override fun hashCode(): Int {
        val nameHash = name.lowercase().hashCode()
        // Lowercasing keeps hashes consistent with the case-insensitive equals; the result is 32 ×
        // nameHash + valueHash.
        return nameHash + (nameHash * 31 + value.lowercase().hashCode())
    }

    override fun toString(): String =
        "HeaderValueParam(name=$name, value=$value, escapeValue=$escapeValue)"
}
