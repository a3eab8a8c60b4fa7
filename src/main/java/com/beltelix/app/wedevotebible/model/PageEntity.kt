/*
 * Serializable paging metadata for one request: page index and count, page size, total result
 * count and a payload checksum string.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class PageEntity(
    var pageIndex: Int = 0,
    var totalPages: Int = 0,
    // 该请求下页大小
    var pageSize: Int = 0,
    // 整个请求结果的总数量
    var totalSize: Int = 0,
    var payloadChecksum: String = ""
)
