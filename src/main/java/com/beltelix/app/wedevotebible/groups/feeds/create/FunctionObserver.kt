package com.beltelix.app.wedevotebible.groups.feeds.create

import androidx.lifecycle.Observer

/**
 * Generic [Observer] that invokes [function] for every emission. Two instances
 * are equal when they wrap the same function.
 */
internal class FunctionObserver<T> internal constructor(
    private val function: (T) -> Unit
) : Observer<T> {

    /**
     * Called for every emission, including repeats of the same value.
     */
    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Equality follows the wrapped function, so wrapping the same lambda twice gives observers
     * that compare equal.
     */
    override fun equals(other: Any?): Boolean =
        other is FunctionObserver<*> && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
