package app.core

import java.util.concurrent.CancellationException

abstract class StacklessCancellationException(message: String) : CancellationException(message) {
    // Replaces the captured stack trace instead of filling it in.
    override fun fillInStackTrace(): Throwable {
        // Returning this without calling super skips the stack walk on every throw.
        stackTrace = EMPTY_STACK_TRACE
        return this
    }
}
