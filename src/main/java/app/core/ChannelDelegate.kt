/*
 * Wraps a SendReceiveChannel in a coroutine, so the coroutine itself acts as that channel. Every
 * send, receive, try, iterator and close call is forwarded to delegate unchanged. Every cancel
 * overload goes through cancelImpl, which cancels delegate and then this coroutine with one shared
 * exception. The channel property returns the wrapper itself, not delegate.
 */
package app.core

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

open class ChannelDelegate<E>(
    parentContext: CoroutineContext,
    val delegate: SendReceiveChannel<E>,
    initParentJob: Boolean,
    active: Boolean
) : ChannelCoroutine<Unit>(
    parentContext, initParentJob, active
), SendReceiveChannel<E> {
    val channel: SendReceiveChannel<E>
        get() = this

    override val isClosedForSend: Boolean get() = delegate.isClosedForSend

    override fun close(cause: Throwable?): Boolean {
        return delegate.close(cause)
    }

    override val onReceiveCatching: SelectClause<ElementResult<E>>
        get() = delegate.onReceiveCatching

    override suspend fun receive(): E {
        return delegate.receive()
    }

    override suspend fun receiveCatching(): ElementResult<E> {
        return delegate.receiveCatching()
    }

    override fun tryReceive(): Any {
        return delegate.tryReceive()
    }

    override fun iterator(): SuspendIterator<E> {
        return delegate.iterator()
    }

    // Cancels the underlying channel together with this coroutine.
    override fun cancelImpl(cause: Throwable) {
        // The same exception is passed to delegate and to this job, so both report one cause.
        val exception = cause.cancellationCause(this)
        delegate.cancel(exception)
        cancelInternal(exception)
    }

    override fun trySend(element: E): Any {
        return delegate.trySend(element)
    }

    override suspend fun send(element: E) {
        delegate.send(element)
    }

    final override fun cancel(cause: CancellationException?) {
        // An already cancelled coroutine returns at once, so a repeat call never builds a second
        // exception.
        if (isCancelled) {
            return
        }
        cancelImpl(cause ?: JobCancelledException(jobName(), null, this))
    }

    @Deprecated("")
    override fun cancel() {
        cancelImpl(JobCancelledException(jobName(), null, this))
    }

    @Deprecated("")
    final override fun cancel(cause: Throwable?): Boolean {
        // This overload discards the given cause, builds a fresh JobCancelledException and reports
        // true on every call.
        cancelImpl(JobCancelledException(jobName(), null, this))
        return true
    }

}
