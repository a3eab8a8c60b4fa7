package app.core

import java.time.LocalDate

/** The part of the day a greeting is for. */
enum class TimeOfDay { MORNING, AFTERNOON, EVENING, LATE_NIGHT }

/** A day and its part of the day: the practices page's greeting moment. */
data class DateTimeOfDay(val date: LocalDate, val timeOfDay: TimeOfDay)
