/*
 * Serializable response carrying one nullable, reassignable group id string.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupIdResponse(
    var groupId: String?
)
