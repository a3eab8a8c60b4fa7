/*
 * Builds string keys by appending a number to fixed prefixes, e.g. daysKey(7) gives
 * "prayerSetup.days_7".
 */
package app.core

object PrayerSetupKeys {
    fun startDayKey(offset: Int): String = "prayerSetup.startDay_$offset"
    fun daysKey(days: Int): String = "prayerSetup.days_$days"
    fun whoGroupKey(index: Int): String = "prayerSetup.whoGroup_$index"
}
