/*
 * Builds test tag strings for search scope and suggestion items by appending an index, or for one
 * tag a resource id, to a fixed prefix; for example scopeItemTag(2) yields search.scopeItem_2.
 */
package app.core

object SearchTestTags {
    fun scopeItemTag(index: Int): String = "search.scopeItem_$index"

    fun suggestionDownloadItemTag(index: Int): String = "search.suggestionDownloadItem_$index"

    /**
     * Keyed by resource id rather than list position.
     */
    fun suggestionDownloadResourceTag(resourceId: String): String =
        "search.suggestionDownloadResource_$resourceId"

    fun suggestionDownloadButtonTag(index: Int): String =
        "search.suggestionDownloadButton_$index"

    fun suggestionDownloadedItemTag(index: Int): String =
        "search.suggestionDownloadedItem_$index"

    fun suggestionDownloadedTitleTag(index: Int): String =
        "search.suggestionDownloadedTitle_$index"

    fun suggestionDownloadedSubTitleTag(index: Int): String =
        "search.suggestionDownloadedSubTitle_$index"

    fun suggestionDownloadedCountTag(index: Int): String =
        "search.suggestionDownloadedCount_$index"
}
