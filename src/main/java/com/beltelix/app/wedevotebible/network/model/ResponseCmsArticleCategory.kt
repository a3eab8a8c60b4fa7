/*
 * Carries one article category from a network response; every field has a default, so an absent
 * key decodes to zero or an empty string instead of failing.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseCmsArticleCategory(
    val categoryId: Long = 0,
    val categoryName: String = "",
    val displayOrder: Long = 0,
    val status: Long = 0,
    val copyright: String = "",
    val imgPath: String = "",
    val categoryDescription: String = "",
    val calendarRelated: Long = 0,
    val publishTime: Long = 0,
    val publishId: Long = 0
)
