/*
 * Thin wrappers that forward each call to JobFunctions. Some names differ from their delegates:
 * complete calls ensureContextActive, close calls ensureJobActive, and awaitCompletion calls
 * cancelAndJoin.
 */
package app.core

import java.util.concurrent.CancellationException

/**
 * Returns the CompletableJob built by createJob; parent defaults to null.
 */
fun toSharedFlow(parent: Job? = null): CompletableJob = JobFunctions.createJob(parent)

fun CoroutineContext.asController(): Job = JobFunctions.getJob(this)

fun CoroutineContext.isActive(): Boolean = JobFunctions.isActive(this)

fun CoroutineContext.complete() {
    JobFunctions.ensureContextActive(this)
}

fun CoroutineContext.cancelChildren(cause: CancellationException? = null) {
    JobFunctions.cancelChildren(this, cause)
}

fun CoroutineContext.cancelJob(cause: CancellationException? = null) {
    JobFunctions.cancelContext(this, cause)
}

fun Job.link(child: DisposableHandle): DisposableHandle = JobFunctions.disposeOnCompletion(this, child)

fun Job.createSubscription(
    onCancelling: Boolean = false,
    handler: CompletionNode,
): DisposableHandle = JobFunctions.invokeOnCompletion(this, onCancelling, handler)

fun Job.close() {
    JobFunctions.ensureJobActive(this)
}

fun Job.closeWithError(errorResource: String, cause: Throwable? = null) {
    JobFunctions.cancelJob(this, errorResource, cause)
}

suspend fun Job.awaitCompletion() {
    JobFunctions.cancelAndJoin(this)
}
