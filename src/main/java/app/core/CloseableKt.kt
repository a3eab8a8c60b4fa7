/*
 * Closes a possibly null Closeable; if a cause is given, a failure from close is added to it as
 * suppressed rather than thrown.
 */
package app.core

import java.io.Closeable

internal fun Closeable?.closeFinally(cause: Throwable?) = when {
    this == null -> {}
    cause == null -> close()
    else -> try {
        close()
    } catch (closeException: Throwable) {
        cause.addSuppressed(closeException)
    }
}
