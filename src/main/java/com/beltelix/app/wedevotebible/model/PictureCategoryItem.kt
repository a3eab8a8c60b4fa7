/*
 * Holds one picture category with its cover image, display order, integer status code and publish
 * id and time.
 */
package com.beltelix.app.wedevotebible.model

data class PictureCategoryItem(
    val categoryId: Int = 0,
    val categoryName: String = "",
    val coverImage: String = "",
    val description: String = "",
    val displayOrder: Int = 0,
    val status: Int = 0,
    val publishId: Long = 0,
    val publishTime: Long = 0,
)
