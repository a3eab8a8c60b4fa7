package app.core

/**
 * Highlight bounds default to -1 for no highlighted span in the no-result hint; optional action
 * texts default to empty and the fuzzy count to zero.
 */
data class SearchSuggestionUiState(
    val type: SearchType,
    val keyword: String,
    val currentVersionDisplayName: String,
    val scopeDisplayName: String,
    val downloadedItems: List<SearchItem>,
    val downloadableItems: List<SearchItem>,
    val noResultHintText: String,
    val noResultHintHighlightStart: Int = -1,
    val noResultHintHighlightEnd: Int = -1,
    val downloadableHintText: String,
    val primaryActionText: String = "",
    val fuzzyResultCount: Int = 0,
    val fuzzyActionText: String = ""
)
