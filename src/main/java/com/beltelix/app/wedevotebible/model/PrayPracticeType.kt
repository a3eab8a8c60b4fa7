/*
 * Maps integer practice type codes to enum entries, with unmatched codes yielding Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class PrayPracticeType(val value: Int) {
    Personal(1),
    Group(2),
    Unknown(-1);

    companion object {
        fun fromValue(value: Int): PrayPracticeType =
            entries.find { it.value == value } ?: Unknown
    }
}
