// A devotional search's keyword as searched and stored: trimmed, inner blanks collapsed to one space, cut at 100 characters.
package app.core

data class ParsedSearchKeyword(val keyword: String, private val overLimit: Boolean = false) {
    val isEmpty: Boolean get() = keyword.isEmpty()

    /** The input was longer than the 100 characters searched (LocalizedStrings.labelSearchKeywordOverLimit). */
    fun isOverLimit(): Boolean = overLimit
}

object SearchKeywordParser {
    fun parse(input: String): ParsedSearchKeyword {
        val keyword = input.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ")
        return ParsedSearchKeyword(keyword.take(100), keyword.length > 100)
    }
}
