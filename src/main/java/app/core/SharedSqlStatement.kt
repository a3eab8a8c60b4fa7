/*
 * Shares one compiled SQLite statement among callers and compiles it lazily from the subclass's
 * createQuery. acquire checks the thread, then claims the cached statement through an atomic flag.
 * If the statement is already claimed, acquire compiles a fresh one instead. Each acquire should
 * be paired with release.
 */
package app.core

import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.atomic.AtomicBoolean

abstract class SharedSqlStatement(val database: SqlDatabase) {
    private val inUse = AtomicBoolean(false)

    private val lazyStatement = lazy { createStatement() }

    private fun createStatement(): SupportSQLiteStatement {
        return database.compileStatement(createQuery())
    }

    // Hands out the shared statement unless another caller is still holding it.
    open fun acquire(): SupportSQLiteStatement {
        assertNotMainThread()
        return obtainStatement(inUse.compareAndSet(false, true))
    }

    open fun assertNotMainThread() {
        database.assertNotMainThread()
    }

    abstract fun createQuery(): String

    fun getCachedStatement(): SupportSQLiteStatement {
        return lazyStatement.value
    }

    fun obtainStatement(canUseCached: Boolean): SupportSQLiteStatement {
        if (canUseCached) {
            return getCachedStatement()
        }
        return createStatement()
    }

    open fun release(statement: SupportSQLiteStatement) {
        // Identity check: fresh statements leave the flag untouched, so the cached one stays
        // claimed until it is released itself.
        if (statement === getCachedStatement()) {
            inUse.set(false)
        }
    }
}
