/*
 * Plan category record; status defaults to 1, displayOrder to 0, and the text fields to empty.
 */
package com.beltelix.app.wedevotebible.model

data class PlanCategoryEntity(
    val categoryId: Int = 0,
    val categoryName: String = "",
    val categoryDescription: String = "",
    val status: Int = 1,
    val picUrl: String = "",
    val displayOrder: Int = 0
)
