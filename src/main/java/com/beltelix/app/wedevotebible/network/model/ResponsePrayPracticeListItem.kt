package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * One prayer practice of the user, as the sync list sends it: the fields of a pray_practice row.
 * Only practiceId is required; absent fields stay null.
 */
@Serializable
data class ResponsePrayPracticeListItem(
    val practiceId: String,
    val participationId: Long? = null,
    val practiceType: Long? = null,
    val frameFamilyId: String? = null,
    val frameId: String? = null,
    val frameName: String? = null,
    val language: String? = null,
    val currentTopicId: String? = null,
    val currentTopicName: String? = null,
    val cadence: String? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val closedTime: Long? = null,
    val dayCount: Long? = null,
    val timezoneOffset: Long? = null,
    val lastPrayedTime: Long? = null,
    val practiceStatus: Long? = null,
    val groupId: String? = null,
    val groupName: String? = null,
    val roleType: Long? = null,
    val joinSource: Long? = null,
    val joinTime: Long? = null,
    val memberStatus: Long? = null,
    val status: Long? = null,
    val syncKey: Long? = null,
    /** Who prayed in a group practice today (its detail gives them). */
    val practicedTodayUsers: List<ResponsePrayUserBrief>? = null,
)
