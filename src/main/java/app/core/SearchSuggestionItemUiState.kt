package app.core

/**
 * Search Suggestion Item UI State - data class representing a search suggestion item.
 * @param resourceId The resource ID
 * @param title The resource title
 * @param subTitle The resource subtitle
 * @param resultCount The number of search results
 * @param fileId The file ID
 * @param downloadStatus The download status (-1 by default)
 * @param downloadProgress The download progress
 */
data class SearchSuggestionItemUiState(
    val resourceId: String,
    val title: String,
    val subTitle: String,
    val resultCount: Int? = null,
    val fileId: String = "",
    val downloadStatus: Int = -1,
    val downloadProgress: Int = 0,
)
