package com.beltelix.app.wedevotebible.model

/**
 * Filter choices for subject lists; unlike the sibling enums, it has no integer code.
 */
enum class PraySubjectFilter {
    Praying,
    Paused,
    Answered
}
