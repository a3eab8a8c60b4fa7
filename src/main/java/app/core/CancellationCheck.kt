package app.core

import kotlinx.coroutines.CancellationException

/** Tells a coroutine cancellation apart from a failure. */
object CancellationCheck {
    fun isCancellation(error: Throwable): Boolean = error is CancellationException
}
