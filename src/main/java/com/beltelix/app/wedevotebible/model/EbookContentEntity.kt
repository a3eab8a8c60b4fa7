/*
 * Holds one page of ebook content with its page position and attached comment ids and texts.
 */
package com.beltelix.app.wedevotebible.model

data class EbookContentEntity(
    val content: String = "",
    val pageIndex: Int = 0,
    val pageCount: Int = 0,
    val commentIds: List<String> = emptyList(),
    val commentContents: List<String> = emptyList(),
)
