package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Response model for a plan category's display order.
 * */
@Serializable
data class ResponsePlanCategoryMap(
    val categoryId: Long = 0,
    val displayOrder: Long = 0,
)
