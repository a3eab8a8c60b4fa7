package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeEntity

/** The time span of a practice for a toast, e.g. "7:30 AM – 8:00 AM", with [timeFormat] wrapping it. */
object PracticeTimeFormatter {
    fun formatRange(startTime: Long, endTime: Long, timeFormat: String, formatTime: (Long) -> String): String {
        if (startTime <= 0L) return ""
        val range = if (endTime > startTime) "${formatTime(startTime)} \u2013 ${formatTime(endTime)}" else formatTime(startTime)
        return timeFormat.format(range)
    }

    fun formatPractice(practice: PrayPracticeEntity, timeFormat: String, formatTime: (Long) -> String): String =
        formatRange(practice.startTime, practice.endTime, timeFormat, formatTime)
}
