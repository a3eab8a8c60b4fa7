package app.core

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Opens once, after the databases are bootstrapped: the first [start] runs [startup], later ones give null; [await] waits for it. */
class StartupGate(private val startup: suspend () -> Unit) {
    private val done = CompletableDeferred<Unit>()
    private var started = false

    val isOpen: Boolean get() = done.isCompleted

    @Synchronized fun start(scope: CoroutineScope): Job? {
        if (started) return null
        started = true
        return scope.launch { try { startup() } finally { done.complete(Unit) } }
    }

    suspend fun await() = done.await()
}
