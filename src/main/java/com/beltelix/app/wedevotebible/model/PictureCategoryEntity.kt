/*
 * Holds one picture category with its name, description, image URL and item count.
 */
package com.beltelix.app.wedevotebible.model

data class PictureCategoryEntity(
    val categoryId: Int = 0,
    val categoryName: String = "",
    val desc: String = "",
    val picUrl: String = "",
    val itemCount: Int = 0,
)
