package app.core

import com.beltelix.app.wedevotebible.model.PrayTimelineReflectionEntity

/** One day of a practice's timeline: its number from the start, its date, the reflections written that day, and whether it was canceled or skipped. */
data class PrayTimelineDay(
    val day: Int,
    val timestamp: Long,
    val reflections: List<PrayTimelineReflectionEntity>,
    val isToday: Boolean,
    val canLoad: Boolean,
    val shared: Boolean,
    val canceled: Boolean = false,
    val skipped: Boolean = false,
) {
    val dayLabel: Int get() = day
    val slotLabel: Long get() = timestamp
    val showEmptyHint: Boolean get() = canLoad
}
