/*
 * Maps a raw activity type string to an enum value; only "plan" is recognised, and anything else
 * becomes Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class UserActivityType(val value: String) {
    Plan("plan"),
    Unknown("");

    companion object {
        fun fromValue(value: String): UserActivityType {
            return when (value) {
                "plan" -> Plan
                else -> Unknown
            }
        }
    }
}
