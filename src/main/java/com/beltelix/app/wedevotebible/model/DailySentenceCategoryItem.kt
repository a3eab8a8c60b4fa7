/*
 * Read-only category record with name, image path, display order, status and publish id and time;
 * unlike the plan models, it is not Serializable.
 */
package com.beltelix.app.wedevotebible.model

data class DailySentenceCategoryItem(
    val categoryId: Int,
    val categoryName: String,
    val imgPath: String,
    val categoryDescription: String,
    val displayOrder: Int,
    val status: Int,
    val publishId: Long,
    val publishTime: Long
)
