/*
 * Holds one feed channel's descriptive fields as a serializable content-block payload.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding treats each key as optional and fills absent ones with
 * empty strings or zero.
 */
@Serializable
data class FeedContentChannelResPayload(
    var channelId: String = "",
    var channelName: String = "",
    var channelType: Int = 0,
    var source: String = "",
    var summary: String = "",
    var channelImgPath: String = "",
    var coverImgPath: String = "",
    var schemaVersion: String = ""
) : FeedContentBlockPayload
