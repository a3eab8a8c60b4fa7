/*
 * Creates a java.util.concurrent CancellationException carrying both a message and a cause.
 */
package app.core

import java.util.concurrent.CancellationException

fun newCancellationException(message: String?, cause: Throwable?): CancellationException =
    CancellationException(message).apply { initCause(cause) }
