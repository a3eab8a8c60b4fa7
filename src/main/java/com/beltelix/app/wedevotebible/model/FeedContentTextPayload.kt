/*
 * Serializable text-block payload whose content defaults to an empty string.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class FeedContentTextPayload(var content: String = "") : FeedContentBlockPayload
