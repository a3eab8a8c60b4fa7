package com.beltelix.app.wedevotebible.model

enum class DevotionalSearchItemType(val value: String) {
    Episode("episode"),
    Album("album"),
    Resource("resource"),
    PublisherCard("publisher_card"),
    /** Fallback for any unrecognized value. */
    Unknown("");

    companion object {
        /** Exact, case-sensitive match on the server's string; anything else is Unknown. */
        fun fromValue(value: String): DevotionalSearchItemType = entries.firstOrNull { it != Unknown && it.value == value } ?: Unknown
    }
}
