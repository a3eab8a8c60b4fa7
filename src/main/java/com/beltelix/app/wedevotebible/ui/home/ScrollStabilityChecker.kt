/*
 * Folds successive scroll readings into immutable State values; isStable turns true after three
 * consecutive matching readings.
 */
package com.beltelix.app.wedevotebible.ui.home

/**
 * Checks if scroll state is stable
 */
object ScrollStabilityChecker {
    data class State(
        val stableTimes: Int = 0,
        val lastMaxScrollY: Int = -1
    )

    fun isStable(state: State): Boolean {
        return state.stableTimes >= 3
    }

    fun nextState(state: State, maxScrollY: Int, entryFullyVisible: Boolean): State {
        // The count resets on any change or partly hidden entry. Because lastMaxScrollY starts at
        // -1, stability usually takes four identical calls.
        val sameScroll = entryFullyVisible && maxScrollY == state.lastMaxScrollY
        return State(
            stableTimes = if (sameScroll) state.stableTimes + 1 else 0,
            lastMaxScrollY = maxScrollY
        )
    }
}
