/*
 * Holds one group prayer practice as loaded, with its frame, cadence, timing, creator and today's
 * practicing users. The raw cadence string and status int are kept as received and converted to
 * enums by the getters below.
 */
package com.beltelix.app.wedevotebible.model

data class PrayGroupPracticeDetailEntity(
    val practiceId: String,
    val groupId: String,
    val frameFamilyId: String,
    val frameId: String,
    val frameName: String,
    val cadence: String,
    val startTime: Long,
    val endTime: Long,
    val closedTime: Long,
    val dayCount: Int,
    val timezoneOffset: Int,
    val practiceStatus: Int,
    val createUserId: String,
    val createUser: PrayUserBriefEntity?,
    val practicedTodayUsers: List<PrayUserBriefEntity>,
    val practicedTodayUserIds: List<String>,
    val isJoined: Boolean,
    val fetchTime: Long,
    val isPresenceUnknown: Boolean = false,
    /** 是否可结束行动 */
    val canEnd: Boolean? = null
) {
    /**
     * Recomputed on every read through PrayCadence.fromValue, so nothing is cached.
     */
    val cadenceEnum: PrayCadence get() = PrayCadence.fromValue(cadence)
    /**
     * Also mapped on each read, here from the practiceStatus int.
     */
    val practiceStatusEnum: PrayPracticeStatus get() = PrayPracticeStatus.fromValue(practiceStatus)
}
