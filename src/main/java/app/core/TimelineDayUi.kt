package app.core

import com.beltelix.app.wedevotebible.model.PrayTimelineReflectionEntity

// ===================== UI MODEL =====================
data class TimelineDayUi(
    val day: Int,
    val dayStartSeconds: Long,
    val reflections: List<PrayTimelineReflectionEntity>,
    val isToday: Boolean,
    val isLoaded: Boolean,
    val isYesterday: Boolean,
)
