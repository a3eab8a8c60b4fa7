/*
 * Derives calendar values from the clock in the device's default time zone: today's date, the
 * start of tomorrow, numeric date keys and lists of recent days. Each member reads Clock.now() and
 * TimeZoneSource.currentDefault() afresh, and day arithmetic goes through InstantMath.plus before
 * DayBoundary turns the instant back into a DateTime.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DayEntity
import kotlin.math.abs

object Clock2 {
    val epochMillis: Long
        get() = Clock.now().epochMillis()

    val epochNanos: Long
        get() = Clock.now().epochNanos()

    val today: DateTime
        get() = DayBoundary.toDateTime(Clock.now(), TimeZoneSource.currentDefault())

    val tomorrowEpoch: Long
        get() {
            // Rebuilds today at 00:00:00 and adds one calendar day in the default zone, so the
            // result is the start of tomorrow, given in nanoseconds since the epoch.
            val todayStart = DateTime(today.year(), today.monthNumber(), today.dayOfMonth(), 0, 0, 0)
            val todayZone = DayBoundary.toInstant(todayStart, TimeZoneSource.currentDefault())

            // Add one day
            val tomorrowInstant = InstantMath.plus(
                todayZone,
                1,
                DateUnit.day(),
                TimeZoneSource.currentDefault(),
            )
            return tomorrowInstant.epochNanos()
        }

    fun formatToday(): String = toDayId(today)

    fun getDateKey(
        offset: Int = 0,
        sequence: Int = 0,
        withYear: Boolean = true,
    ): Long {
        val date =
            DayBoundary.toDateTime(
                InstantMath.plus(
                    Clock.now(),
                    offset,
                    DateUnit.day(),
                    TimeZoneSource.currentDefault(),
                ),
                TimeZoneSource.currentDefault(),
            )
        return toDateKey(date, sequence, withYear)
    }

    /**
     * Packs the fields as decimal digits, month*10000 + day*100 + sequence, plus year*1000000 when
     * withYear; month 3, day 4, sequence 7 gives 30407. A sequence above 99 spills into the day
     * digits.
     */
    fun toDateKey(
        date: DateTime,
        sequence: Int,
        withYear: Boolean,
    ): Long =
        if (withYear) {
            (date.year() * 1000000L) + (date.monthNumber() * 10000L) + (date.dayOfMonth() * 100L) + sequence
        } else {
            (date.monthNumber() * 10000L) + (date.dayOfMonth() * 100L) + sequence
        }

    fun getDays(offset: Int): List<DayEntity> = getDaysFrom(Clock.now(), offset)

    /**
     * Returns abs(offset) days counting back from instant, newest first; offset 3 or -3 both give
     * the instant's day and the two before it, and 0 gives an empty list.
     */
    fun getDaysFrom(
        instant: EpochClock,
        offset: Int,
    ): List<DayEntity> =
        (0 until abs(offset))
            .map { dayOff ->
                val targetOffset = -dayOff
                val date =
                    DayBoundary.toDateTime(
                        InstantMath.plus(
                            instant,
                            targetOffset,
                            DateUnit.day(),
                            TimeZoneSource.currentDefault(),
                        ),
                        TimeZoneSource.currentDefault(),
                    )

                DayEntity(date.year(), date.monthNumber(), date.dayOfMonth())
            }
}
