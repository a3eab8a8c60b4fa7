/*
 * Holds one album entry of a feed, with its channel details and image paths, as a
 * FeedContentBlockPayload.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx decoding fills any field missing from the input with an
 * empty string or zero.
 */
@Serializable
data class FeedContentAlbumResPayload(
    var albumId: String = "",
    var channelId: String = "",
    var channelName: String = "",
    var channelType: Int = 0,
    var channelImgPath: String = "",
    var albumName: String = "",
    var coverImgPath: String = "",
    var schemaVersion: String = ""
): FeedContentBlockPayload
