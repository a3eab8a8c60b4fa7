/*
 * Holds one prayer-subject list entry decoded with kotlinx.serialization; every property has a
 * default, so a payload missing any key still decodes, leaving that property empty, zero or false.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * postings is the only nullable property, so an absent postings key gives null rather than an
 * empty list, and callers must check for null before iterating.
 */
@Serializable
data class ResponsePraySubjectListItem(
    val subjectId: String = "",
    val authorUserId: String = "",
    val authorNickname: String = "",
    val authorAvatarUrl: String = "",
    val subjectName: String = "",
    val subjectText: String = "",
    val itemKind: Long = 0,
    val endType: Long = 0,
    val answerText: String = "",
    val answeredTime: Long = 0,
    val itemStatus: Long = 0,
    val inList: Boolean = false,
    val joinSource: Long = 0,
    val sourceGroupId: String = "",
    val sourceGroupName: String = "",
    val lastPrayedTime: Long = 0,
    val sinceTime: Long = 0,
    val hasProgress: Boolean = false,
    val latestProgressTime: Long = 0,
    val postings: List<ResponsePraySubjectPostingBrief>? = null,
    val originState: String = "",
    val status: Long = 0,
    val syncKey: Long = 0
)
