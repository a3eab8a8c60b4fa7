/*
 * Holds display state for search suggestions: keyword, version and scope names, downloaded and
 * downloadable result lists, a no-result hint with an optional highlighted range, and fuzzy-match
 * count and text. Two secondary constructors map differently named arguments onto the primary one
 * and fill the fields they omit with empty strings or -1.
 */
package app.core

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
) {
    /**
     * bookActions become the downloaded list and testamentActions the downloadable list;
     * preferredFollowUpLabel becomes primaryActionText, and downloadableHintText is left empty.
     */
    constructor(
        type: SearchType, inputKeyword: String, currentResourceLabel: String, currentScopeName: String,
        bookActions: List<SearchItem>, testamentActions: List<SearchItem>, blockingMessage: String,
        highlightStart: Int, highlightEnd: Int, selectedBookCodes: String, fuzzySearchCount: Int = 0,
        fuzzySearchMessage: String = "", preferredFollowUpLabel: String = "",
    ) : this(type, inputKeyword, currentResourceLabel, currentScopeName, bookActions, testamentActions, blockingMessage,
        highlightStart, highlightEnd, "", preferredFollowUpLabel, fuzzySearchCount, fuzzySearchMessage)

    /**
     * Both highlight bounds are fixed at -1 and primaryActionText is empty; downloadTitle becomes
     * downloadableHintText.
     */
    constructor(
        type: SearchType, keyword: String, versionName: String, scopeName: String, downloadedItems: List<SearchItem>,
        downloadableItems: List<SearchItem>, hintText: String, downloadTitle: String = "", fuzzyResultCount: Int = 0,
        fuzzyResultHint: String = "",
    ) : this(type, keyword, versionName, scopeName, downloadedItems, downloadableItems, hintText, -1, -1, downloadTitle, "",
        fuzzyResultCount, fuzzyResultHint)

    /**
     * Downloaded items come first, so indices below readyCount are downloaded entries; the list is
     * rebuilt on each access.
     */
    val items: List<SearchItem> get() = downloadedItems + downloadableItems
    val readyCount: Int get() = downloadedItems.size
}
