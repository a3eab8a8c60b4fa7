/*
 * Maps integer codes for where a practice join came from to named sources.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 加入某次实践的来源。
 */
enum class PrayJoinSource(
    val value: Int
) {
    Invite(1),
    GroupPage(2),
    Reserved(3),
    Unknown(-1);

    companion object {
        /**
         * Scans entries in order and returns the first matching code; any other code, such as 5,
         * becomes Unknown.
         */
        fun fromValue(value: Int): PrayJoinSource = PrayJoinSource.entries.firstOrNull { it.value == value } ?: Unknown
    }
}
