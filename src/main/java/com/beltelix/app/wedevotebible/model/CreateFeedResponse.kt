/*
 * Serializable feed-creation response whose results may be null, though it defaults to an empty
 * list when absent.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateFeedResponse(
    var feedId: String = "",
    var results: List<CreateFeedResultEntity>? = emptyList()
)
