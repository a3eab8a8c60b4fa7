/*
 * Holds a resource category's id, name and display position as immutable values.
 */
package com.beltelix.app.wedevotebible.model

data class ResourceCategoryEntity(
    val categoryId: String = "",
    val categoryName: String = "",
    val displayOrder: Int = 0
)
