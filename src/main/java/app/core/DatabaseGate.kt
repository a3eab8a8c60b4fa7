package app.core

import kotlinx.coroutines.CompletableDeferred

/** Opens once the SDK's database bootstrap has finished; database work waits on it. */
class DatabaseGate {
    private val opened = CompletableDeferred<Unit>()

    val isOpen: Boolean get() = opened.isCompleted

    fun open() {
        opened.complete(Unit)
    }

    suspend fun await() = opened.await()
}
