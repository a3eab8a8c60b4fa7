/*
 * Serializable pin reply with an activity's id and type, and both fields are optional.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupActivityPinResponse(
    var activityId: String = "",
    var activityType: String = "",
)
