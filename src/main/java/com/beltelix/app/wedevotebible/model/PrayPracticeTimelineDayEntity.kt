package com.beltelix.app.wedevotebible.model

/** Timeline reflections grouped by day. */
data class PrayPracticeTimelineDayEntity(
    val day: Int,
    val reflections: List<PrayTimelineReflectionEntity>,
)
