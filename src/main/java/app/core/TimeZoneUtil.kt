/*
 * Converts between local dates, date-times and instants in a given time zone, and reports whether
 * a zone has a fixed offset.
 */
package app.core

import java.time.DateTimeException
import java.time.LocalDateTime
import java.time.ZoneId

val ZoneId.isFixedOffset: Boolean
    get() {
        return isFixedOffset2
    }

/**
 * Converts a date to the instant at the start of that day in the given time zone.
 */
fun LocalDateValue.startOfDayInstant(timeZone: LocalTimeZone): EpochClock {
    // When the zone's clocks skip midnight on that date, java.time gives the first valid time of
    // the day instead.
    val instant = localDate
        .atStartOfDay(timeZone.zoneId)
        .toInstant()

    return EpochClock(instant)
}

val ZoneId.isFixedOffset2: Boolean
    get() {
        // A zone whose rules fail with an array index error is reported as not fixed-offset
        // instead of the error propagating.
        return try {
            rules.isFixedOffset
        } catch (e: ArrayIndexOutOfBoundsException) {
            false
        }
    }

fun LocalDateTimeValue.dateTimeToInstant(
    timeZone: LocalTimeZone
): EpochClock {
    // A local time inside a gap is shifted forward by the gap length, and one inside an overlap
    // takes the earlier offset.
    val instant = localDateTime
        .atZone(timeZone.zoneId)
        .toInstant()

    return EpochClock(instant)
}

fun EpochClock.instantToDateTime(timeZone: LocalTimeZone): LocalDateTimeValue {
    // An instant outside the supported range raises DateTimeException, which is rethrown as
    // TimeConversionException.
    val localDateTime = try {
        LocalDateTime.ofInstant(
            instant,
            timeZone.zoneId,
        )
    } catch (t: DateTimeException) {
        throw TimeConversionException(t)
    }

    return LocalDateTimeValue(localDateTime)
}
