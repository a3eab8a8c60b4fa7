/*
 * Helpers for a day count kept within 1..365, and for turning a day offset from a given date into
 * an end date or a noon epoch second.
 */
package app.core

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

object ElapsedCalculator {
    val ALLOWED_DAY_COUNTS = listOf(7, 14, 28)

    fun normalizeDayInput(input: String): String {
        // Example: "a0400" keeps the digits "0400", trims them to "400", then clamps to "365";
        // input made only of zeros yields "".
        val digits = buildString {
            for (c in input) if (c in '0'..'9') append(c)
        }.trimStart('0')

        if (digits.isEmpty()) return ""

        // More than three significant digits always exceeds the maximum
        val value = if (digits.length <= 3) digits.toInt().coerceAtMost(365) else 365

        return value.toString()
    }

    fun parseDayCount(input: String): Int? =
        input.toIntOrNull()?.takeIf { it in 1..365 }

    fun clampDays(current: Int?, delta: Int): Int {
        // With no current value, a step of +1 and a step of -1 both land on 1.
        val base = current ?: if (delta > 0) 0 else 2
        return (base + delta).coerceIn(1, 365)
    }

    fun addDaysFrom(today: LocalDate, daysFromToday: Int, numberOfDays: Int): LocalDate {
        // Counts the start day itself, so 7 days from offset 0 ends 6 days after today.
        return plusDays(today, daysFromToday).plusDays(numberOfDays - 1L)
    }

    fun toEpochSecondAtNoon(today: LocalDate, daysFromToday: Int, zone: ZoneId): Long {
         return plusDays(today, daysFromToday)
            .atTime(LocalTime.NOON)
            .atZone(zone)
            .toEpochSecond()
    }

    fun plusDays(today: LocalDate, days: Int): LocalDate {
        return today.plusDays(days.toLong())
    }
}
