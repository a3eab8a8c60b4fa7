package app.core

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element that runs suspending blocks.
 */
interface SuspendBlockRunner : CoroutineContext.Element {
    /**
     * Runs the [block] and returns its result.
     */
    suspend fun <R : Any?> runBlock(block: suspend () -> R): R

    override val key: CoroutineContext.Key<*>
        get() = Key

    /**
     * The companion acts as the key, so context[SuspendBlockRunner] finds this element.
     */
    companion object Key : CoroutineContext.Key<SuspendBlockRunner>
}
