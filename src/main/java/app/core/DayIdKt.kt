package app.core

/** Yields a readable day id like `20260610`. */
fun CalendarDay.dayId(): String {
    // Month and day are padded to two digits and the year is not. For example, year 5, month 3,
    // day 7 gives 50307.
    val m = if (month < 10) "0$month" else month.toString()
    val d = if (day < 10) "0$day" else day.toString()
    return "${year}$m$d"
}
