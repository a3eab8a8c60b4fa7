/*
 * Decodes a member list with its maxSyncKey; a missing items key leaves items null.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayPracticeMemberList(
    val items: List<ResponsePrayPracticeMemberItem>? = null,
    val maxSyncKey: Long = 0L
)
