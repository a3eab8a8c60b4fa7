package app.core

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Dates of the reading plans' reports and calendars (members written from their callers). */
object DateUtil {
    private const val DAY_MILLIS = 86_400_000L

    /**
     * Midnight starting this week's Monday, taken in a zone [offsetMinutes] behind the device's
     * (callers pass the device's offset minus the plan creator's), as device epoch millis.
     */
    @JvmStatic
    fun startOfWeekMillis(offsetMinutes: Int): Long {
        val shift = offsetMinutes * 60_000L
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis() - shift
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val sinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
        return calendar.timeInMillis - sinceMonday * DAY_MILLIS + shift
    }

    /** Month and day of [millis] ("12/13"), the chart's day label. */
    @JvmStatic
    fun formatOffsetDayMonth(millis: Long): String =
        SimpleDateFormat("M/d", Locale.getDefault()).format(millis)
}
