/*
 * Serializable category record in which createTime and lastUpdateTime may be omitted when
 * decoding.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Both timestamp properties fall back to 0 if the decoded input lacks them.
 */
@Serializable
data class DevotionalCategoryEntity(
    val categoryId: Long,
    val language: String,
    val categoryName: String,
    val imgPath: String?,
    val displayOrder: Long,
    val status: Long,
    val syncKey: Long,
    val createTime: Long = 0,
    val lastUpdateTime: Long = 0,
)
