/*
 * Holds one member entry decoded by kotlinx.serialization; every field has a default, so keys
 * missing from the input decode to these values instead of failing.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayPracticeMemberItem(
    val userId: String = "",
    val nickname: String = "",
    val avatarUrl: String = "",
    val roleType: Long = 0L,
    val joinSource: Long = 0L,
    val joinTime: Long = 0L,
    val memberStatus: Long = 0L,
    val status: Long = 0L,
    val syncKey: Long = 0L
)
