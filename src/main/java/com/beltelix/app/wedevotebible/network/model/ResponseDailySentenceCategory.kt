/*
 * Carries one category record decoded with kotlinx.serialization.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input missing keys still decodes, with zero or empty values.
 */
@Serializable
data class ResponseDailySentenceCategory(
    val categoryId: Long = 0L,
    val categoryName: String = "",
    val imgPath: String = "",
    val categoryDescription: String = "",
    val displayOrder: Long = 0L,
    val status: Long = 0L,
    val publishId: Long = 0L,
    val publishTime: Long = 0L
)
