/*
 * Plan category row that also carries publishId and language; every field is required and none has
 * a default.
 */
package com.beltelix.app.wedevotebible.model

data class PlanCategoryItem(
    val categoryId: Int,
    val categoryName: String,
    val displayOrder: Int,
    val description: String,
    val status: Int,
    val publishId: Long,
    val picUrl: String,
    val language: String
)
