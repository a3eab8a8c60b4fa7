/*
 * Describes one entry of the prayer-subject wall for kotlinx.serialization decoding.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the input become empty strings, zero, false
 * or a null progress list instead of failing decoding.
 */
@Serializable
data class ResponsePraySubjectWallListItem(
    val subjectId: String = "",
    val authorUserId: String = "",
    val authorNickname: String = "",
    val authorAvatarUrl: String = "",
    val subjectName: String = "",
    val subjectText: String = "",
    val endType: Long = 0,
    val answerText: String = "",
    val answeredTime: Long = 0,
    val ownerDropped: Boolean = false,
    val hasPraying: Boolean = false,
    val wordCount: Long = 0,
    val progresses: List<ResponsePraySubjectProgressBrief>? = null,
    val createTime: Long = 0,
    val myLastPrayedTime: Long = 0,
    val status: Long = 0,
    val syncKey: Long = 0,
)
