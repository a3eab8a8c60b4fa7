package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Response model for a plan category.
 * */
@Serializable
data class ResponsePlanCategory(
    val categoryId: Long = 0,
    val categoryName: String = "",
    val displayOrder: Long = 0,
    val categoryDescription: String = "",
    val status: Long = 0,
    val publishId: Long = 0,
    val coverImgPath: String = "",
    val language: String = "",
)
