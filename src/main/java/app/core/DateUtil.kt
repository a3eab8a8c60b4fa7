package app.core

import android.text.format.DateFormat
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.ralterix.lib.tools.singleton.SPSingleton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Dates of the reading plans' reports and calendars, and the dates screens show (members written from their callers). */
object DateUtil {
    private const val DAY_MILLIS = 86_400_000L

    @JvmStatic
    val instance: DateUtil get() = this

    /** Days the open group plan's day ids are shifted from the report days (device date minus creator's date); set by [updateGroupPlanOffset]. */
    @JvmStatic
    var dayOffset: Int = 0

    /** The device zone's offset from UTC in minutes, east positive (the unit of plans' creatorTimeZone). */
    @JvmStatic
    @get:JvmName("zoneOffsetMinutesValue")
    val zoneOffsetMinutes: Int get() = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000

    @JvmStatic
    fun getZoneOffsetMinutes(): Int = zoneOffsetMinutes

    @JvmStatic
    fun currentTimeZone(): Int = zoneOffsetMinutes

    /** Sets [dayOffset] for [plan]: 0 for a personal plan, else how many days today's date here is after today's date in the creator's zone. */
    @JvmStatic
    fun updateGroupPlanOffset(plan: StartedPlanEntity) {
        if (plan.participantType == PlanParticipantType.Personal) { dayOffset = 0; return }
        val now = System.currentTimeMillis()
        val here = Math.floorDiv(now + zoneOffsetMinutes * 60_000L, DAY_MILLIS)
        val creator = Math.floorDiv(now + plan.creatorTimeZone * 60_000L, DAY_MILLIS)
        dayOffset = (here - creator).toInt()
    }

    /** Midnight starting today in the zone [zoneOffsetMinutes] minutes east of UTC, as epoch millis. */
    @JvmStatic
    fun startOfDayForZone(zoneOffsetMinutes: Int): Long {
        val shift = zoneOffsetMinutes * 60_000L
        return Math.floorDiv(System.currentTimeMillis() + shift, DAY_MILLIS) * DAY_MILLIS - shift
    }

    @JvmStatic
    fun todayStartMillis(zoneOffsetMinutes: Int): Long = startOfDayForZone(zoneOffsetMinutes)

    /** [dayTime] falls in this week (Monday to Sunday) taken in a zone [timeDifference] minutes behind the device's. */
    @JvmStatic
    fun isInCurrentWeek(dayTime: Long, timeDifference: Int): Boolean {
        val monday = startOfWeekMillis(timeDifference)
        return dayTime >= monday && dayTime < monday + 7 * DAY_MILLIS
    }

    @JvmStatic
    fun newCalendar(): Calendar = Calendar.getInstance()

    @JvmStatic
    fun getCalendar(): Calendar = newCalendar()

    @JvmStatic
    fun isToday(millis: Long): Boolean {
        val day = newCalendar().apply { timeInMillis = millis }
        val today = newCalendar()
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
    }

    /** True the first time it is asked on a day for [key] (the time kept under it in the app preferences is not today); the time is then kept. */
    @JvmStatic
    fun isNewDaySince(key: String): Boolean {
        val prefs = SPSingleton.getInstance()
        if (isToday(prefs.getLong(key, 0L))) return false
        prefs.putLong(key, System.currentTimeMillis())
        return true
    }

    private fun format(pattern: String, millis: Long): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    private fun skeleton(skeleton: String, millis: Long): String =
        format(DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton), millis)

    private fun millisOf(year: Int, month: Int, day: Int): Long =
        newCalendar().apply { clear(); set(year, month - 1, day) }.timeInMillis

    /** yyyy-MM-dd of [millis]. */
    @JvmStatic
    fun formatDay(millis: Long): String = format("yyyy-MM-dd", millis)

    @JvmStatic
    fun getFormatDay(millis: Long): String = formatDay(millis)

    @JvmStatic
    fun formatDate(millis: Long): String = formatDay(millis)

    @JvmStatic
    fun formatDateMillis(millis: Long): String = formatDay(millis)

    @JvmStatic
    fun formatIsoDate(millis: Long): String = formatDay(millis)

    /** The report day [dayTime] shifted by [dayOffset], as yyyy-MM-dd. */
    @JvmStatic
    fun formatOffsetIsoDate(dayTime: Long): String = formatDay(dayTime + dayOffset * DAY_MILLIS)

    /** Date (1-based [month]) in the locale's medium form with the year. */
    @JvmStatic
    fun formatDate(year: Int, month: Int, day: Int): String = skeleton("yMMMd", millisOf(year, month, day))

    @JvmStatic
    fun formatYearMonthDay(year: Int, month: Int, day: Int): String = formatDate(year, month, day)

    /** Month and day (1-based [month]) in the locale's form, without the year. */
    @JvmStatic
    fun formatMonthDay(month: Int, day: Int): String =
        skeleton("MMMd", millisOf(newCalendar().get(Calendar.YEAR), month, day))

    @JvmStatic
    fun formatYearMonth(millis: Long): String = skeleton("yMMMM", millis)

    @JvmStatic
    fun formatYearMonth(date: Date): String = formatYearMonth(date.time)

    /** HH:mm of [millis]. */
    @JvmStatic
    fun formatTime(millis: Long): String = format("HH:mm", millis)

    /** yyyy-MM-dd HH:mm of [millis]. */
    @JvmStatic
    fun formatDateTime(millis: Long): String = format("yyyy-MM-dd HH:mm", millis)

    @JvmStatic
    fun formatDateTimeMillis(millis: Long): String = formatDateTime(millis)

    @JvmStatic
    fun formatDuration(millis: Long): String = formatDateTime(millis)

    /** yyyy-MM-dd HH:mm:ss of [millis]. */
    @JvmStatic
    fun formatTimestamp(millis: Long): String = format("yyyy-MM-dd HH:mm:ss", millis)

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
