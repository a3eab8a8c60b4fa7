/*
 * A cancellation exception that can carry the cancelled Job, which Java serialization skips;
 * coroutines copy it through createCopy.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlin.jvm.Transient
import kotlinx.coroutines.CopyableThrowable
import kotlinx.coroutines.Job

internal class CoroutineCancelledException(
    message: String,
    @Transient
    val coroutine: Job?,
) : CancellationException(message), CopyableThrowable<CoroutineCancelledException> {
    constructor(message: String) : this(message, null)

    override fun createCopy(): CoroutineCancelledException {
        // The copy keeps the job and chains the original as its cause.
        return CoroutineCancelledException(message ?: "", coroutine).apply { initCause(this@CoroutineCancelledException) }
    }
}
