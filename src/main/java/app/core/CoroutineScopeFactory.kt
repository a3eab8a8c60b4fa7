package app.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** Makes the scopes that fire-and-forget work runs in. */
object CoroutineScopeFactory {
    /** A new scope on [dispatcher]; a failing child does not cancel the others. */
    fun create(dispatcher: CoroutineDispatcher): CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
}
