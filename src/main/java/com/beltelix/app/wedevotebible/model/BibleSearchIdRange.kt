/*
 * Id span for search, and construction enforces 0 ≤ startId ≤ endId.
 */
package com.beltelix.app.wedevotebible.model

data class BibleSearchIdRange(
    val startId: Long,
    val endId: Long,
) {
    /**
     * A violation throws IllegalArgumentException, for example startId 5 with endId 3.
     */
    init {
        require(startId >= 0L) { "startId 不能为负数" }
        require(endId >= startId) { "endId 不能小于 startId" }
    }
}
