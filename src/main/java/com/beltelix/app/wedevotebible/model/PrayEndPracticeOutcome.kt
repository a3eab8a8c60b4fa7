/*
 * Three possible results of ending a practice, with no attached data.
 */
package com.beltelix.app.wedevotebible.model

enum class PrayEndPracticeOutcome {
    Ended,
    Cancelled,
    EndedAfterSessionChanged
}
