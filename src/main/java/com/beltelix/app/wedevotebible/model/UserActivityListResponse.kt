/*
 * Wraps a serializable activity list, which stays null when the payload omits it.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class UserActivityListResponse(
    var activities: List<UserActivityEntity>? = null
)
