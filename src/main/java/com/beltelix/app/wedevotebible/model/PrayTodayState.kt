/*
 * Declares four states, and ordinals follow declaration order, so Done is 0 and Unknown is 3.
 */
package com.beltelix.app.wedevotebible.model

enum class PrayTodayState {
    Done,
    NotYet,
    Pending,
    Unknown
}
