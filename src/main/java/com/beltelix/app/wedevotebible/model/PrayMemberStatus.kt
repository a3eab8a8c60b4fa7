/*
 * Maps a group member's integer status code to a named state.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 群成员身份状态。
 */
enum class PrayMemberStatus(
    val value: Int
) {
    Normal(1),
    /**
     * No entry uses 2, so fromValue(2) returns Unknown.
     */
    Quit(3),
    Unknown(-1);

    companion object {
        fun fromValue(value: Int): PrayMemberStatus = PrayMemberStatus.entries.firstOrNull { it.value == value } ?: Unknown
    }
}
