/*
 * Holds the group list from a response; the list itself may be null.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupsResponse(
    var groups: List<Group>?,
)
