package app.core

import java.text.DateFormat
import java.util.Date

/** Times of day as the user's locale writes them (e.g. "7:30 AM"), from epoch millis. */
object TimeFormats {
    fun format(millis: Long): String = DateFormat.getTimeInstance(DateFormat.SHORT, LanguageUtils.currentLocale).format(Date(millis))
}
