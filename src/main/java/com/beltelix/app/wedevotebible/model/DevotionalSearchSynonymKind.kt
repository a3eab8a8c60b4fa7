package com.beltelix.app.wedevotebible.model

enum class DevotionalSearchSynonymKind(val value: String) {
    Synonym("synonym"),
    Correction("correction"),
    /** Fallback for any unrecognized value. */
    Unknown("");

    companion object {
        /** Exact, case-sensitive match on the server's string; anything else is Unknown. */
        fun fromValue(value: String): DevotionalSearchSynonymKind = entries.firstOrNull { it != Unknown && it.value == value } ?: Unknown
    }
}
