/*
 * Maps integer codes for prayer moment kinds, 1 to 5, to named types.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 祷告动态类型。
 */
enum class PrayMomentType(
    val value: Int
) {
    Began(1),
    Prayed(2),
    Note(3),
    Progress(4),
    Ended(5),
    Unknown(-1);

    companion object {
        /**
         * Any code outside 1 to 5, such as 0, yields Unknown.
         */
        fun fromValue(value: Int): PrayMomentType = PrayMomentType.entries.firstOrNull { it.value == value } ?: Unknown
    }
}
