/*
 * Carries one practice's aggregated page data: identifiers, frame details, cadence, date range,
 * join state and counts. The secondary constructor and the computed cadenceEnum let callers pass
 * or read fewer details without changing the stored fields.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 某主题实践的独立实际页聚合结果。
 */
data class PrayGroupPracticeEntity(
    val practiceId: String,
    val groupId: String,
    val frameFamilyId: String,
    val frameId: String,
    val frameName: String,
    val cadence: String,
    /** 开始日期毫秒时间戳 */
    val startTime: Long,
    /** 结束日期毫秒时间戳 */
    val endTime: Long,
    val isJoined: Boolean,
    val dayCount: Int = 0,
    /** 主题内累计参加人数 */
    val joinedCount: Int = 0,
    val joinedAvatarUrls: List<String> = emptyList(),
    val practicedTodayUsers: List<PrayUserBriefEntity>? = null,
    val practicedTodayCount: Int? = null
) {
    /**
     * Ten-argument overload that forwards joinedCount as 0, so joinedAvatarUrls falls back to
     * empty and both practicedToday fields stay null.
     */
    constructor(
        practiceId: String,
        groupId: String,
        frameFamilyId: String,
        frameId: String,
        frameName: String,
        cadence: String,
        startTime: Long,
        endTime: Long,
        isJoined: Boolean,
        dayCount: Int
    ) : this(practiceId, groupId, frameFamilyId, frameId, frameName, cadence, startTime, endTime, isJoined, dayCount, 0)

    /**
     * Recomputed on every read from the raw cadence string, so it always follows the stored text.
     */
    val cadenceEnum: PrayCadence
        get() = PrayCadence.fromValue(cadence)
}
