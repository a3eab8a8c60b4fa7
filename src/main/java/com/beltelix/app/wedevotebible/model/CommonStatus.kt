/*
 * Integer status codes where only 0 counts as Normal.
 */
package com.beltelix.app.wedevotebible.model

enum class CommonStatus(val value: Int) {
    Normal(0),
    Unknown(-1);

    companion object {
        /**
         * Every value but 0 maps to Unknown, so both 5 and -1 give Unknown.
         */
        fun fromValue(value: Int): CommonStatus {
            return when (value) {
                Normal.value -> Normal
                else -> Unknown
            }
        }

        /**
         * Compares the raw int to 0 directly, without building an enum.
         */
        fun isNormal(value: Int): Boolean {
            return value == Normal.value
        }
    }
}
