/*
 * Holds prayer progress data for a feed content block.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to empty strings and a day of zero.
 */
@Serializable
data class FeedContentPrayProgressPayload(
    var reflectionId: String = "",
    var practiceId: String = "",

    var frameId: String = "",
    var frameName: String = "",
    var day: Int = 0
): FeedContentBlockPayload
