/*
 * When invoked with a non-null cause, cancels the given job with an exception that carries the
 * cause's message; a null cause does nothing.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

private class JobCancellationHandler(
    private val job: Job
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause == null) {
            return
        }

        job.cancel(
            CancellationException(
                cause.message
            )
        )
    }
}
