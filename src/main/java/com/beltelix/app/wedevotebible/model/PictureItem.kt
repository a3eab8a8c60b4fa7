/*
 * Holds one picture, linked to its category by categoryId, with title, author, image URL, display
 * order, status and publish fields.
 */
package com.beltelix.app.wedevotebible.model

data class PictureItem(
    val id: Int = 0,
    val categoryId: Int = 0,
    val title: String = "",
    val author: String = "",
    val picUrl: String = "",
    val displayOrder: Int = 0,
    val status: Int = 0,
    val publishId: Long = 0,
    val publishTime: Long = 0,
)
