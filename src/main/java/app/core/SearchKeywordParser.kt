// A devotional search's keyword as searched and stored: trimmed, inner blanks collapsed to one space.
package app.core

data class ParsedSearchKeyword(val keyword: String) {
    val isEmpty: Boolean get() = keyword.isEmpty()
}

object SearchKeywordParser {
    fun parse(input: String): ParsedSearchKeyword = ParsedSearchKeyword(input.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" "))
}
