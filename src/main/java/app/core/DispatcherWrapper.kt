package app.core

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

/**
 * Wraps another main dispatcher under a fixed name. Dispatching, yield dispatch and the
 * dispatch-needed check all pass straight to the wrapped dispatcher. Delayed resumes and timeouts
 * go to the chosen Delay instead. toString reports the given name rather than anything from the
 * wrapped dispatcher.
 */
@OptIn(InternalCoroutinesApi::class)
internal class DispatcherWrapper(private val dispatcher: MainDispatcher, private val name: String) :
    MainDispatcher(), Delay {
    // Uses the wrapped dispatcher's own delay support when it has one, otherwise the shared fallback.
    private val delay: Delay = (dispatcher as? Delay) ?: DelayProvider.getMainDelay()

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        this.delay.scheduleResumeAfterDelay(timeMillis, continuation)
    }

    public override fun dispatch(context: CoroutineContext, block: Runnable) {
        this.dispatcher.dispatch(context, block)
    }

    public override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        this.dispatcher.dispatchYield(context, block)
    }

    /**
     * Returns the wrapped dispatcher's answer as is, so the wrapper never adds or skips a
     * dispatch.
     */
    public override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        return this.dispatcher.isDispatchNeeded(context)
    }

    /**
     * The caller gets back the chosen Delay's own handle, not a wrapper around it.
     */
    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        return this.delay.invokeOnTimeout(timeMillis, block, context)
    }

    public override fun toString(): String {
        return this.name
    }
}
