/*
 * Holds a feed block's reference to a highlighted scripture passage, with its label, color value
 * and position, as a serializable payload.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that leaves any of them
 * out.
 */
@Serializable
data class FeedContentHighlightRefPayload(
    var entityId: String = "",
    var resourceId: String = "",
    var chapterUsfm: String = "",
    var scriptureIds: String = "",
    var scriptureText: String = "",
    var label: String = "",
    var colorValue: Int = 0,
    var position: String = "",
) : FeedContentBlockPayload
