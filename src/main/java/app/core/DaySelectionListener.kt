package app.core

import java.util.Calendar

/** What the plan calendar's month grid reports: a day tapped, and a tap outside the month (next or previous). */
interface DaySelectionListener {
    fun onDaySelected(cal: Calendar)
    fun onMonthChange(isNext: Boolean)
}
