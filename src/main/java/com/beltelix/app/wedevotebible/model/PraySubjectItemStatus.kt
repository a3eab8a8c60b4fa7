/*
 * Maps integer item-status codes to Holding or Remembered; any other code resolves to Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class PraySubjectItemStatus(val value: Int) {
    Holding(1),
    Remembered(2),
    Unknown(-1);

    companion object {
        fun fromValue(value: Int): PraySubjectItemStatus {
            return entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
