/*
 * Serializable feed list and ending value; feeds may be null, and default to empty.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class FeedListResponse(
    var feeds: List<Feed>? = emptyList(),
    var ending: Int = 0
)
