/*
 * Holds one word entry, with its group, author and sync details, as decoded from a network
 * response.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from the JSON decode to those defaults instead of
 * failing.
 */
@Serializable
data class ResponsePraySubjectWordItem(
    val wordId: String = "",
    val groupId: String = "",
    val userId: String = "",
    val nickname: String = "",
    val avatarUrl: String = "",
    val wordText: String = "",
    val createTime: Long = 0L,
    val status: Long = 0L,
    val syncKey: Long = 0L,
)
