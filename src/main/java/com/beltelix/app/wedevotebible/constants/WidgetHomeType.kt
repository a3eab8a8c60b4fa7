package com.beltelix.app.wedevotebible.constants

/**
 * Home widget content kinds, each stored as a digit string from "0" to "6".
 */
enum class WidgetHomeType(val value: String) {
	Unknown("0"),
    Bible("1"),
	Multimedia("2"),
	DailyBread("3"),
    Plan("4"),
    Devotional("5"),
    Dictionary("6");

    companion object {
        /**
         * The value string is matched exactly. Any other string falls back to Unknown, including
         * "0" and "7".
         */
        fun contentOf(value: String) = when (value) {
            "1" -> Bible
            "2" -> Multimedia
            "3" -> DailyBread
            "4" -> Plan
            "5" -> Devotional
            "6" -> Dictionary
            else -> Unknown
        }
    }
}
