package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * A group's member rows as the server lists them (its requests to join among them); members can be null, so callers
 * handle a response without the list.
 */
@Serializable
data class GroupMembersResponse(
    var members: List<GroupMember>?,
)
