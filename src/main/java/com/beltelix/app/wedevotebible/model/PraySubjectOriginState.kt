package com.beltelix.app.wedevotebible.model

/**
 * Origin status wire values.
 *
 * Unknown strings map to [Unknown] (`"?"`).
 */
enum class PraySubjectOriginState(val value: String) {
    /**
     * Own is the empty string, so an empty wire value parses to Own, not Unknown.
     */
    Own(""),

    Live("live"),

    Withdrawn("withdrawn"),

    Answered("answered"),

    Dropped("dropped"),

    Deleted("deleted"),

    /** `"?"` or an unrecognized string. */
    Unknown("?");

    companion object {
        /**
         * Matching is exact and case-sensitive; "Live" maps to Unknown.
         */
        fun fromValue(value: String): PraySubjectOriginState =
            entries.firstOrNull { it.value == value } ?: Unknown
    }
}
