/*
 * Formats short date labels, sorts hours into times of day and fills greeting templates.
 */
package app.core

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

object DateGreetingFormatter {

    fun formatDateLabel(date: LocalDate, languageCode: String): String {
        val locale = Locale.forLanguageTag(languageCode)
        val dateStr = "${date.monthValue}/${date.dayOfMonth}"
        val dayStr = date.format(DateTimeFormatter.ofPattern("EEE", locale))
        // Month and day are unpadded numbers, so month 3 day 5 gives "3/5"; Chinese tags put the
        // weekday after a middle dot, all others put it first with a comma.
        return if (languageCode.startsWith("zh")) "$dateStr · $dayStr" else "$dayStr, $dateStr"
    }

    /**
     * Hours 5–10, 11–16 and 17–22 map to morning, afternoon and evening; 23, 0–4 and any
     * out-of-range value such as 24 fall to late night.
     */
    fun getTimeOfDay(hourOfDay: Int): TimeOfDay = when {
        hourOfDay in 5..10 -> TimeOfDay.MORNING
        hourOfDay in 11..16 -> TimeOfDay.AFTERNOON
        hourOfDay in 17..22 -> TimeOfDay.EVENING
        else -> TimeOfDay.LATE_NIGHT
    }

    fun getDateTimeOfDay(now: LocalDateTime): DateTimeOfDay =
        DateTimeOfDay(
            date = now.toLocalDate(),
            timeOfDay = getTimeOfDay(now.hour)
        )

    fun formatGreeting(greeting: String, nickname: String?, template: String): String =
        if (nickname.isNullOrBlank()) greeting
        else String.format(template, greeting, nickname)
}
