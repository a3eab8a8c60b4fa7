/*
 * Option groups keyed by integer codes, with Unknown as the fallback.
 */
package com.beltelix.app.wedevotebible.model

enum class PrayBringOptionGroup(val value: Int) {
    Emotion(1),
    Situation(2),
    RoomHint(3),
    Unknown(-1);

    companion object {
        /**
         * Linear search, e.g. 3 gives RoomHint and 7 gives Unknown.
         */
        fun fromValue(value: Int): PrayBringOptionGroup =
            entries.firstOrNull { it.value == value } ?: Unknown
    }
}
