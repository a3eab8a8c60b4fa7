/*
 * Plan lifecycle states, each with an integer code for storage.
 */
package com.beltelix.app.wedevotebible.model

enum class PlanStatus(val value: Int) {
    Undefined(0),
    WaitingStart(1),
    InProgress(2),
    Terminated(3),
    Finished(4),
    Unknown(-1);

    companion object {
        /**
         * Any code outside 0 to 4, such as 7, falls to Unknown, so decoding never throws.
         */
        fun fromValue(value: Int): PlanStatus = when (value) {
            0 -> Undefined
            1 -> WaitingStart
            2 -> InProgress
            3 -> Terminated
            4 -> Finished
            else -> Unknown
        }
    }
}
