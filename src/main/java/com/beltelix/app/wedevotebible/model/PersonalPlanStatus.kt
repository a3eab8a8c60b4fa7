/*
 * Gives each personal plan state a fixed integer code and converts codes back to states.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Personal plan 状态
 */
enum class PersonalPlanStatus(val value: Int) {
    Undefined(0),
    Running(1),
    Cancel(2),
    Pause(3),
    Finished(4);

    companion object {
        /**
         * Unknown codes fall back to Undefined rather than throwing; for example, fromValue(7)
         * returns Undefined.
         */
        fun fromValue(value: Int): PersonalPlanStatus = when (value) {
            0 -> Undefined
            1 -> Running
            2 -> Cancel
            3 -> Pause
            4 -> Finished
            else -> Undefined
        }
    }
}
