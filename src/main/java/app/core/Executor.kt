package app.core

import app.cash.sqldelight.db.SqlDriver

/** Runs a store's writes one after another on its own thread, once its driver is open; execute returns when queued. */
class Executor(private val driver: () -> SqlDriver) {
    private val thread = java.util.concurrent.Executors.newSingleThreadExecutor { Thread(it, "store-writes").apply { isDaemon = true } }

    fun execute(block: () -> Unit) {
        thread.execute { driver(); block() }
    }
}
