package app.core

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/** Converts an [Executor] to a coroutine dispatcher. */
fun Executor.asCoroutineDispatcher(): IoDispatcher = ExecutorDispatcher(this)

/** Wraps an [ExecutorService] in a [CloseableDispatcher]. */
fun ExecutorService.asCloseableDispatcher(): CloseableDispatcher = ExecutorDispatcher(this)
