/*
 * Holds one feed episode entry as a serializable data class that implements
 * FeedContentBlockPayload.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input missing a key still decodes, with that property set to an
 * empty string or zero.
 */
@Serializable
data class FeedContentEpisodeResPayload(
    var episodeId: String = "",
    var channelId: String = "",
    var channelName: String = "",
    var channelType: Int = 0,
    var channelImgPath: String = "",
    var albumId: String = "",
    var albumName: String = "",
    var episodeTitle: String = "",
    var episodeDuration: String = "",
    var coverImgPath: String = "",
    var schemaVersion: String = ""
) : FeedContentBlockPayload
