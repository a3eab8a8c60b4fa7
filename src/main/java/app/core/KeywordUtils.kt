package app.core

/** A search-history keyword, which may carry the version searched after a '|' ("love|NIV"). */
object KeywordUtils {
    @JvmStatic
    fun parseKeyword(raw: String): String = raw.substringBeforeLast('|')

    /** The version a history keyword was searched in; null when it names none. */
    @JvmStatic
    fun parseResourceId(raw: String): String? = raw.substringAfterLast('|', "").ifEmpty { null }
}
