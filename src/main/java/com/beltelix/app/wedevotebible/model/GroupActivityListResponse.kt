/*
 * Serializable wrapper for a list of group activities, and the list may be null.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupActivityListResponse(
    var activities: List<GroupActivity>?
)
