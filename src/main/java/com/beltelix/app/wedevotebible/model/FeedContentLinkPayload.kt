/*
 * Carries one feed link block's URL, title, domain, preview text and image addresses as a
 * serializable payload.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding succeeds when any key is absent.
 */
@Serializable
data class FeedContentLinkPayload(
    var url: String = "",
    var title: String = "",
    var domain: String = "",
    var previewDescription: String = "",
    var previewImageURL: String = "",
    var iconURL: String = ""
) : FeedContentBlockPayload
