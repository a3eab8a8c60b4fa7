/*
 * Maps stored role numbers to roles.
 */
package com.beltelix.app.wedevotebible.model

enum class PrayRoleType(val value: Int) {
    Member(1),
    Leader(2),
    Unknown(-1);

    companion object {
        /**
         * Any number other than 1 or 2 gives Unknown.
         */
        fun fromValue(value: Int): PrayRoleType = entries.firstOrNull { it.value == value } ?: Unknown
    }
}
