package app.core

import android.text.format.DateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Formats an epoch-seconds timestamp as a short localized month-day date
 * (e.g., "Feb 8") in the app's current locale and the system time zone.
 */
fun formatShortDate(createTime: Long): String {
    val locale = LanguageUtils.getCurrentLocale()

    // getBestDateTimePattern reorders the month and day to suit the locale, for example "d MMM" in
    // some locales.
    return DateTimeFormatter.ofPattern(
        DateFormat.getBestDateTimePattern(locale, "MMMd"),
        locale
    )
        .withZone(ZoneId.systemDefault())
        .format(Instant.ofEpochSecond(createTime))
}

/** Formats epoch millis as a localized year and month (e.g., "March 2024") in the system time zone. */
fun formatYearMonth(millis: Long): String {
    val locale = LanguageUtils.getCurrentLocale()
    return DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(locale, "yMMMM"), locale)
        .withZone(ZoneId.systemDefault())
        .format(Instant.ofEpochMilli(millis))
}
