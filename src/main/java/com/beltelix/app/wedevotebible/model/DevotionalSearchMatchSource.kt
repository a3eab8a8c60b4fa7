package com.beltelix.app.wedevotebible.model

enum class DevotionalSearchMatchSource(val value: String) {
    Title("title"),
    ContentText("content_text"),
    Synonym("synonym"),
    /** Fallback for any unrecognized value. */
    Unknown("");

    companion object {
        /** Exact, case-sensitive match on the server's string; anything else is Unknown. */
        fun fromValue(value: String): DevotionalSearchMatchSource = entries.firstOrNull { it != Unknown && it.value == value } ?: Unknown
    }
}
