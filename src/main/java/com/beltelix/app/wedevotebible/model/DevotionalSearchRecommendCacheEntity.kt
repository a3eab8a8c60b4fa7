/*
 * Serializable cache record pairing one search results page with its language, locale, resource
 * type and cache time.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalSearchRecommendCacheEntity(
    val language: String,
    val locale: String = "",
    val resourceType: String,
    val cachedAt: Long,
    val page: DevotionalSearchPageEntity
)
