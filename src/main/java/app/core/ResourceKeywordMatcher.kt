package app.core

/**
 * Determines whether a recorded history keyword belongs to the currently
 * displayed resource and carries its display keyword.
 */
object ResourceKeywordMatcher {

    /**
     * @param encodedOrRawHistoryKeyword stored history keyword
     * @param currentResourceId resourceId of the media currently being displayed
     * @param currentDisplayKeyword display keyword of the media currently being displayed
     */
    @JvmStatic
    fun matchesHistoryKeyword(
        encodedOrRawHistoryKeyword: String?,
        currentResourceId: String?,
        currentDisplayKeyword: String,
    ): Boolean {
        // A null resource id becomes empty and then fails the blank check, so it never matches.
        val currentId = currentResourceId ?: ""
        if (StringUtils.isBlank(currentId)) return false

        // A keyword the codec cannot resolve to a resource id never matches.
        val rowResourceId = HistoryKeywordCodec.resourceIdOf(encodedOrRawHistoryKeyword) ?: return false
        if (rowResourceId != currentId) return false

        // Blank display keywords never match, even when both sides are blank.
        if (StringUtils.isBlank(currentDisplayKeyword)) return false
        val rowDisplay = HistoryKeywordCodec.displayKeywordOf(encodedOrRawHistoryKeyword)
        if (StringUtils.isBlank(rowDisplay)) return false
        return rowDisplay == currentDisplayKeyword
    }
}
