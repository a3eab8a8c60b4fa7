/*
 * Repeat schedules, each keyed by a string value, with Unknown as the fallback.
 */
package com.beltelix.app.wedevotebible.model

enum class PrayCadence(val value: String) {
    Daily("daily"),
    Weekdays("weekdays"),
    EveryOtherDay("every_other_day"),
    Own("own"),
    Unknown("");

    companion object {
        /**
         * Exact, case-sensitive match, e.g. "weekdays" gives Weekdays but "Weekdays" gives
         * Unknown.
         */
        fun fromValue(value: String): PrayCadence =
            entries.firstOrNull { it.value == value } ?: Unknown
    }
}
