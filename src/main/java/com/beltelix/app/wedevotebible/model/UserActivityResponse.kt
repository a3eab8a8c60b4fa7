/*
 * Names one activity by id and type in a serializable reply, with both defaulting to empty.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class UserActivityResponse(
    var activityId: String = "",
    var activityType: String = ""
)
