/*
 * Login contact kinds keyed by an Int code.
 */
package com.beltelix.app.wedevotebible.model

enum class LoginContactType(val value: Int) {
    None(0),
    Mobile(1),
    Email(2),
    Unknown(-1);

    companion object {
        /**
         * Maps 0–2 to named types; any other value, such as -1 or 5, yields Unknown.
         */
        fun fromValue(value: Int): LoginContactType {
            return when (value) {
                0 -> None
                1 -> Mobile
                2 -> Email
                else -> Unknown
            }
        }
    }
}
