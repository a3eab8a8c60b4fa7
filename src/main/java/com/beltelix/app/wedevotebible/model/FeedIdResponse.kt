/*
 * Serializable holder for a single feed ID, defaulting to empty.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class FeedIdResponse(var feedId: String = "")
