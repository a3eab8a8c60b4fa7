/*
 * Holds a quoted passage from an episode with its channel, title, and start and end offsets in
 * offsetUnit; all fields default to empty or zero.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class FeedContentArticleTextQuotePayload(
    var episodeId: String = "",
    var content: String = "",
    var channelName: String = "",
    var episodeTitle: String = "",
    var startOffset: Int = 0,
    var endOffset: Int = 0,
    var offsetUnit: String = ""
) : FeedContentBlockPayload
