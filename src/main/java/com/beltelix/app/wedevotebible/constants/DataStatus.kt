/*
 * Maps a stored Long to a two-state status: only 1 is Valid, and 0, negatives and any other number
 * become Invalid.
 */
package com.beltelix.app.wedevotebible.constants

enum class DataStatus(val value: Long)  {
    Invalid(0),
    Valid(1);

    companion object {
        fun isValid(value: Long): Boolean {
            return Valid.value == value
        }
        
        fun contentOf(value: Long): DataStatus = when (value) {
            Valid.value -> Valid
            else -> Invalid
        }
    }
}
