/*
 * Maps a moment's integer visibility code to Private, Shared or Unknown.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 祷告动态可见性。
 */
enum class PrayMomentVisibility(
    val value: Int
) {
    Private(1),
    Shared(2),
    Unknown(-1);

    companion object {
        /**
         * Codes other than 1 or 2 fall back to Unknown.
         */
        fun fromValue(value: Int): PrayMomentVisibility = PrayMomentVisibility.entries.firstOrNull { it.value == value } ?: Unknown
    }
}
