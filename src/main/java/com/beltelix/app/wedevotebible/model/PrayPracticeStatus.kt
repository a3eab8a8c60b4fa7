package com.beltelix.app.wedevotebible.model

/** Practice status; values without a matching entry map to [Unknown]. */
enum class PrayPracticeStatus(val value: Int) {
    Ongoing(1),
    Closed(2),
    Unknown(-1);

    companion object {
        /**
         * An unmatched value, such as 0 or 3, yields Unknown rather than throwing.
         */
        fun fromValue(value: Int): PrayPracticeStatus =
            entries.find { it.value == value } ?: Unknown
    }
}
