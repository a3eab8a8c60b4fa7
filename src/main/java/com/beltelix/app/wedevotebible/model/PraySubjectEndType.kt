/*
 * Maps integer end-type codes to enum values; a code with no matching entry resolves to Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class PraySubjectEndType(val value: Int) {
    None(0),
    Grace(1),
    Answered(2),
    Unknown(-1);

    companion object {
        fun fromValue(value: Int): PraySubjectEndType {
            return entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
