package com.beltelix.app.wedevotebible.model

/** What a group activity is about, by its lower-case type name; an unknown name gives Unknown. */
enum class GroupActivityType(val value: String) {
    Unknown(""),
    Plan("plan"),
    Pray("pray"),
    ;

    companion object {
        fun contentOf(value: String): GroupActivityType = entries.firstOrNull { it.value == value } ?: Unknown
    }
}
