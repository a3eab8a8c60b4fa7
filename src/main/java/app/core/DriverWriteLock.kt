// Serializes the writes to one database's driver: a block runs under the lock (withLock, execute) or later, in order, on the store's writer thread (enqueue).
package app.core

import app.cash.sqldelight.db.SqlDriver
import java.util.concurrent.Executors

class DriverWriteLock(private val driver: () -> SqlDriver) {
    private val lock = SyncLock()
    private val writer by lazy { Executors.newSingleThreadExecutor() }

    fun <T> withLock(block: () -> T): T {
        lock.lock()
        try {
            driver()
            return block()
        } finally {
            lock.unlock()
        }
    }

    fun <T> execute(block: () -> T): T = withLock(block)

    fun enqueue(block: () -> Unit) {
        writer.execute { withLock(block) }
    }

    /** Waits until the writes enqueued so far have run. */
    fun awaitEnqueued() {
        writer.submit {}.get()
    }
}

/** Opens the existing database file [name] (a missing file is refused by the stores before this); [tables] are the ones its store indexes. */
fun DriverFactory.create(name: String, schema: Any?, tables: Set<String>, logger: Any?, createIfMissing: Boolean): SqlDriver =
    app.cash.sqldelight.driver.android.AndroidSqliteDriver(android.database.sqlite.SQLiteDatabase.openDatabase(name, null,
        android.database.sqlite.SQLiteDatabase.OPEN_READWRITE or (if (createIfMissing) android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY else 0)))
