package app.core

import app.cash.sqldelight.db.SqlDriver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs a store's work on its driver one call at a time: on the caller's thread, or off it when suspended. */
class Executor2(private val driver: () -> SqlDriver) {
    private val lock = Any()

    fun <T> execute(block: () -> T): T = synchronized(lock) { driver(); block() }

    suspend fun <T> runSuspend(block: () -> T): T = withContext(Dispatchers.IO) { execute(block) }
}
