/*
 * Decodes a category id and display order; both fields are required.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseCategoryMap(
    val categoryId: Long,
    val displayOrder: Long
)
