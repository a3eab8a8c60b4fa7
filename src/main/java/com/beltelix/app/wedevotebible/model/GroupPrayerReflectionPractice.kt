/*
 * Holds a group prayer practice's time window and status; closedTime, dayCount and timezoneOffset
 * are nullable.
 */
package com.beltelix.app.wedevotebible.model

data class GroupPrayerReflectionPractice(
    val activityId: String,
    val practiceId: String,
    val frameName: String,
    val startTime: Long,
    val endTime: Long,
    val closedTime: Long?,
    val dayCount: Int?,
    val practiceStatus: Int,
    val timezoneOffset: Int? = null
)
