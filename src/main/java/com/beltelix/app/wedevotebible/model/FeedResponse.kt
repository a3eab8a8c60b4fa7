/*
 * Serializable wrapper around one Feed, which defaults to a new instance.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class FeedResponse(
    var feed: Feed? = Feed(),
)
