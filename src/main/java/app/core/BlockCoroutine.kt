/*
 * Builds the coroutine for the block once, at construction, with this object as both receiver and
 * completion, and starts it only when startBlock calls startCancellable.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class BlockCoroutine(
    parentContext: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) : ActiveChildJob(parentContext, false) {
    val continuation: Continuation<Unit> = createUninterceptedCoroutine(block, this, this)
    override fun startBlock() {
        startCancellable(continuation, this)
    }
}
