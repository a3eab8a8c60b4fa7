/*
 * Holds plan progress data for a feed content block.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode as empty strings.
 */
@Serializable
data class FeedContentPlanProgressPayload(
    var activityId: String = "",
    var sessionId: String = "",
    var planName: String = "",
    var coverImgPath: String = "",
): FeedContentBlockPayload
