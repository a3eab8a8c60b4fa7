/*
 * Creates supervisor jobs and scopes, in which one failing child coroutine does not cancel its
 * siblings or its parent.
 */
package app.core

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.supervisorScope

fun createScope(parent: Job? = null): CompletableJob {
    return SupervisorJob(parent)
}

suspend  fun <R> runScoped(block: suspend CoroutineScope.() -> R): R {
    return supervisorScope(block)
}
