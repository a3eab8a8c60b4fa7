package app.core

import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

/** Counts calendar days of a practice in the practice's own timezone. */
object DayCounter {
    /**
     * Days from the day of [startTime] to the day of [endTime], both included; times are epoch
     * seconds (as the server sends them), [timezoneOffset] is minutes east of UTC. An end before the start counts 0.
     */
    fun countDays(startTime: Long, endTime: Long, timezoneOffset: Int): Int {
        if (endTime < startTime) return 0
        val zone = ZoneOffset.ofTotalSeconds(timezoneOffset * 60)
        val startDay = Instant.ofEpochSecond(startTime).atOffset(zone).toLocalDate()
        val endDay = Instant.ofEpochSecond(endTime).atOffset(zone).toLocalDate()
        return ChronoUnit.DAYS.between(startDay, endDay).toInt() + 1
    }
}
