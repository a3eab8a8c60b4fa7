package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * A category of a downloaded item, kept as JSON in the download record.
 */
@Serializable
data class CategoryInfo(
    val categoryId: Long = 0,
    val categoryName: String = "",
)
