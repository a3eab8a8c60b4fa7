/*
 * Maps integer status codes to content states, where negative values mark deletions.
 */
package com.beltelix.app.wedevotebible.model

enum class GeneralStatus(val value: Int) {
    Normal(0),
    SelfDeleted(-1),
    AdminDeleted(-2),
    SystemDeleted(-3),
    Unknown(10000);

    companion object {
        /**
         * Any unlisted code, such as 5, becomes Unknown instead of throwing.
         */
        fun contentOf(value: Int): GeneralStatus = when (value) {
            0 -> Normal
            -1 -> SelfDeleted
            -2 -> AdminDeleted
            -3 -> SystemDeleted
            else -> Unknown
        }
    }
}
