/*
 * Holds the reading and prayer practice sections together.
 */
package com.beltelix.app.wedevotebible.model

data class TodayComposition(
    val reading: TodayPracticeSection,
    val prayer: TodayPracticeSection,
) {
    /**
     * True only when both sections' all are empty.
     */
    val isEmpty: Boolean
        get() = reading.all.isEmpty() && prayer.all.isEmpty()
}
