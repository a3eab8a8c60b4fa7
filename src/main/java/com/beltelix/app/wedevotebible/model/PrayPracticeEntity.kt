/*
 * Holds a prayer practice's settings, its group, its membership fields and today's progress as raw
 * primitive values. Typed views are decoded on demand through the fromValue lookups of the
 * matching enum types. The day total is computed through DayCounter from the start time, end time
 * and timezone offset. The secondary constructor lets callers that know only isPrayedToday build
 * an instance, with todayState following from that flag.
 */
package com.beltelix.app.wedevotebible.model

import app.core.DayCounter

/**
 * As a data class, equals, hashCode and copy cover all twenty-four primary properties, including
 * todayState, while the computed getters below are left out; the primary constructor does not
 * check todayState against isPrayedToday.
 */
data class PrayPracticeEntity(
    val practiceId: String,
    val practiceType: Int,
    val frameFamilyId: String,
    val frameId: String,
    val frameName: String,
    val language: String,
    val currentTopicId: String,
    val currentTopicName: String,
    val cadence: String,
    val startTime: Long,
    val endTime: Long,
    val closedTime: Long,
    val dayCount: Int,
    val timezoneOffset: Int,
    val lastPrayedTime: Long,
    val practiceStatus: Int,
    val groupId: String,
    val groupName: String,
    val roleType: Int,
    val joinSource: Int,
    val joinTime: Long,
    val memberStatus: Int,
    val isPrayedToday: Boolean,
    val todayState: PrayTodayState,
) {
    // Without an explicit today state, it is derived from isPrayedToday.
    constructor(
        practiceId: String,
        practiceType: Int,
        frameFamilyId: String,
        frameId: String,
        frameName: String,
        language: String,
        currentTopicId: String,
        currentTopicName: String,
        cadence: String,
        startTime: Long,
        endTime: Long,
        closedTime: Long,
        dayCount: Int,
        timezoneOffset: Int,
        lastPrayedTime: Long,
        practiceStatus: Int,
        groupId: String,
        groupName: String,
        roleType: Int,
        joinSource: Int,
        joinTime: Long,
        memberStatus: Int,
        isPrayedToday: Boolean,
    ) : this(
        practiceId, practiceType, frameFamilyId, frameId, frameName, language, currentTopicId, currentTopicName,
        cadence, startTime, endTime, closedTime, dayCount, timezoneOffset, lastPrayedTime, practiceStatus,
        groupId, groupName, roleType, joinSource, joinTime, memberStatus, isPrayedToday,
        if (isPrayedToday) PrayTodayState.Done else PrayTodayState.NotYet,
    )

    /**
     * Each enum view is a getter, so it is decoded again from the stored raw value on every read
     * and never cached; a copy with a new raw value changes the view with it.
     */
    val practiceTypeEnum: PrayPracticeType get() = PrayPracticeType.fromValue(practiceType)
    /**
     * Cadence is stored as a string code, unlike the other coded fields, which are ints.
     */
    val cadenceEnum: PrayCadence get() = PrayCadence.fromValue(cadence)
    val practiceStatusEnum: PrayPracticeStatus get() = PrayPracticeStatus.fromValue(practiceStatus)
    val roleTypeEnum: PrayRoleType get() = PrayRoleType.fromValue(roleType)
    val joinSourceEnum: PrayJoinSource get() = PrayJoinSource.fromValue(joinSource)
    val memberStatusEnum: PrayMemberStatus get() = PrayMemberStatus.fromValue(memberStatus)

    /** Day count between start and end within this practice's timezone. */
    val totalDays: Int get() = DayCounter.countDays(startTime, endTime, timezoneOffset)
}
