/*
 * Describes one ebook table-of-contents entry: title, path, optional tag and nesting level.
 */
package com.beltelix.app.wedevotebible.model

data class EbookTocItemEntity(
    val title: String,
    val path: String,
    val tag: String = "",
    val level: Int = 0,
)
