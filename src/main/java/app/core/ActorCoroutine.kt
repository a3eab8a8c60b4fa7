/*
 * Runs an actor coroutine tied to a channel and closes that channel whenever the coroutine ends,
 * whether normally or by cancellation.
 */
package app.core

import kotlin.coroutines.CoroutineContext

class ActorCoroutine<E>(
        parentContext: CoroutineContext, channel: Channel<E>
) : ChannelDelegate<E>(parentContext, channel, true, true), ActorScope<E> {
    override val isActive: Boolean
        get() = super.isActive

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // When closing the delegate with the cause fails and nobody handled the cancellation, the
        // cause is reported through handleCoroutineException.
        if (!delegate.close(cause) && !handled)
            handleCoroutineException(context, cause)
    }

    override fun onCompleted(value: Unit) {
        delegate.close()
    }
}
