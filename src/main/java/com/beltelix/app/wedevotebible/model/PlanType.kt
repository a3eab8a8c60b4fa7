/*
 * Plan kinds with integer codes; fromValue maps 0 to 2 back to a kind and anything else to
 * Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class PlanType(val value: Int) {
    Shared(0),
    Group(1),
    Personal(2),
    Unknown(-1);

    companion object {
        fun fromValue(value: Int): PlanType = when (value) {
            0 -> Shared
            1 -> Group
            2 -> Personal
            else -> Unknown
        }
    }
}
