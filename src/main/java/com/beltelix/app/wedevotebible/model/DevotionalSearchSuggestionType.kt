package com.beltelix.app.wedevotebible.model

enum class DevotionalSearchSuggestionType(val value: String) {
    History("history"),
    ResourceTitle("resource_title"),
    /** Fallback for any unrecognized value. */
    Unknown("");

    companion object {
        /** Exact, case-sensitive match on the server's string; anything else is Unknown. */
        fun fromValue(value: String): DevotionalSearchSuggestionType = entries.firstOrNull { it != Unknown && it.value == value } ?: Unknown
    }
}
