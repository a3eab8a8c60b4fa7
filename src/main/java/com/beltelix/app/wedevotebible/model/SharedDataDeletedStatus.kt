/*
 * Maps shared-data deletion states to integer codes.
 */
package com.beltelix.app.wedevotebible.model

enum class SharedDataDeletedStatus(val value: Int) {
    Normal(0),
    Deleted(1),
    Unknown(-1);

    companion object {
        /**
         * Any code besides 0 and 1 yields Unknown, as -1 does.
         */
        fun contentOf(value: Int) = values().firstOrNull { it.value == value } ?: Unknown
    }
}
