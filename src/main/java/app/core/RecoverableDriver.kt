package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import kotlinx.coroutines.CompletableDeferred

/**
 * A driver the recovery coordinator can take away: each statement first asks beforeExecute, a failing one is
 * reported to onFailure, and close waits for statements in flight before closing the file.
 */
internal class RecoverableDriver(
    private val delegate: SqlDriver,
    private val onFailure: (Throwable) -> Unit,
    private val onClose: () -> Unit,
    private val beforeExecute: () -> Unit
) : SqlDriver by delegate {
    private val lock = Object()
    private var active = 0
    private var closing = false
    private val closed = CompletableDeferred<Unit>()

    override fun <R> executeQuery(
        identifier: Int?,
        sql: String,
        mapper: (SqlCursor) -> QueryResult<R>,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?
    ): QueryResult<R> = run { delegate.executeQuery(identifier, sql, mapper, parameters, binders) }

    override fun execute(
        identifier: Int?,
        sql: String,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?
    ): QueryResult<Long> = run { delegate.execute(identifier, sql, parameters, binders) }

    private fun <T> run(block: () -> T): T {
        synchronized(lock) {
            if (closing) throw ExpectedFailure()
            active++
        }
        try {
            beforeExecute()
            return block()
        } catch (error: Throwable) {
            if (error !is ExpectedFailure) onFailure(error)
            throw error
        } finally {
            val last = synchronized(lock) { --active == 0 && closing }
            if (last) finishClose()
        }
    }

    override fun close() {
        val now = synchronized(lock) {
            if (closing) return
            closing = true
            active == 0
        }
        if (now) finishClose()
    }

    suspend fun awaitClosed() = closed.await()

    private fun finishClose() {
        try {
            delegate.close()
        } finally {
            onClose()
            closed.complete(Unit)
        }
    }
}
