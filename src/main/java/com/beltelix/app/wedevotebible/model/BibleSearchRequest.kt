/*
 * Carries one Bible keyword search with its paging, and rejects a blank resourceId or invalid
 * paging when it is built.
 */
package com.beltelix.app.wedevotebible.model

data class BibleSearchRequest(
    val resourceId: String,
    val keywords: String,
    val ranges: List<BibleSearchIdRange> = emptyList(),
    val type: BibleSearchType = BibleSearchType.Fuzzy,
    val order: BibleSearchOrder = BibleSearchOrder.Book,
    val offset: Int = 0,
    val limit: Int = 20,
    val includeTotal: Boolean = true
) {
    /**
     * Runs on every construction and copy(); a failed check throws IllegalArgumentException, so a
     * negative offset or a zero limit never gets through.
     */
    init {
        require(!resourceId.isBlank()) { "resourceId 不能为空" }
        require(offset >= 0) { "offset 不能为负数" }
        require(limit > 0) { "limit 必须大于 0" }
    }
}
