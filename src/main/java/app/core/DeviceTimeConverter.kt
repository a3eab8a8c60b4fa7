package app.core

import kotlinx.datetime.FixedOffsetTimeZone
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.UtcOffset
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Utility for converting epoch-second timestamps to the device timezone.
 */
object DeviceTimeConverter {

    /**
     * Takes the calendar date of the timestamp at the given UTC offset and returns
     * the epoch seconds of noon on that date in the device's default timezone.
     *
     * Steps:
     * 1. Read the local date at the given offset
     * 2. Reapply device default timezone and return epoch seconds at noon of that day
     */
    fun toDeviceZone(seconds: Long, timezoneOffsetMinutes: Int): Long {
        // The result depends on the device zone at call time, so the same input can yield
        // different epoch seconds after a timezone change.
        return convertToZone(seconds, timezoneOffsetMinutes, TimeZone.currentSystemDefault())
    }

    internal fun convertToZone(
        seconds: Long,
        timezoneOffsetMinutes: Int,
        deviceZone: TimeZone
    ): Long {
        // Non-positive timestamps and offsets beyond ±18 hours are returned unchanged, so callers
        // get the raw input back rather than a noon-of-day value.
        if (seconds <= 0 || !isValidOffset(timezoneOffsetMinutes)) return seconds

        // Step 1: Extract the local date at the given offset
        val offsetZone = FixedOffsetTimeZone(
            UtcOffset(hours = timezoneOffsetMinutes / 60, minutes = timezoneOffsetMinutes % 60)
        )
        // Kotlin's / and % truncate toward zero, so -330 minutes splits into -5 hours and -30
        // minutes, keeping both parts the same sign as UtcOffset requires.
        val localDate = Instant.fromEpochSeconds(seconds)
            .toLocalDateTime(offsetZone)
            .date

        // Step 2: Convert to epoch seconds at noon in the device's default timezone
        return LocalDateTime(localDate, LocalTime(hour = 12, minute = 0))
            .toInstant(deviceZone)
            .epochSeconds
    }

    /**
     * Inclusive bounds: -1080 and 1080 minutes (exactly ±18:00) are accepted.
     */
    fun isValidOffset(offsetMinutes: Int): Boolean {
        // UTC-18:00 to UTC+18:00
        return offsetMinutes in -1080..1080
    }
}
