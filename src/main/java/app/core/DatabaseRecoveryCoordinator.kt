/*
 * Tracks open SQL drivers per normalized path and, when an error counts as corruption, blocks new
 * opens and statements on that path, closes its connections, then runs the attached recover
 * callback on a background scope. open registers a deferred before calling the factory, so a
 * recovery that starts meanwhile can wait for that driver. recoverCorruptedDatabase marks the path
 * pending, closes connections and launches the repair, completing a per-path deferred. attach must
 * run first to supply the scope and callbacks; without a scope each recovery fails at once.
 * resetAttempted starts a round in which each path is tried once and queued for
 * awaitStartupRecovery.
 */
package app.core

import app.cash.sqldelight.db.SqlDriver
import kotlin.concurrent.withLock
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class DatabaseRecoveryCoordinator(private val config: SdkConfig) {
    private val mutex = SyncLock()
    private val pathGuard = SqliteRecoveryManager(config)
    /**
     * Each open call adds a deferred that resolves to the wrapped driver, or to null if the
     * factory threw; recovery snapshots this set to find the connections to close.
     */
    private val connectionsByPath = mutableMapOf<String, MutableSet<CompletableDeferred<RecoverableDriver?>>>()
    /**
     * While a path is here, open, checkNotRecovering and beforeExecute throw ExpectedFailure; the
     * entry is removed only after a successful recovery.
     */
    private val pendingRecoveries = mutableMapOf<String, CompletableDeferred<Unit>>()
    /**
     * Filled only while attemptedPaths is non-null; awaitStartupRecovery reads it.
     */
    private val queuedRecoveries = mutableMapOf<String, CompletableDeferred<Unit>>()
    /**
     * Null means no round is active and every corruption is attempted; a non-null set allows each
     * path one attempt.
     */
    private var attemptedPaths: MutableSet<String>? = null
    private var onRecover: ((String, String?) -> Unit)? = null
    private var invalidateHandler: (String) -> Unit = {}
    private var recoveryScope: CoroutineScope? = null

    fun attach(
        scope: CoroutineScope,
        invalidate: (String) -> Unit,
        recover: (String, String?) -> Unit
    ) {
        recoveryScope = scope
        invalidateHandler = invalidate
        onRecover = recover
    }

    fun reset() {
        mutex.withLock {
            attemptedPaths = null
            queuedRecoveries.clear()
        }
    }

    fun resetAttempted(attempted: Set<String>) {
        mutex.withLock {
            attemptedPaths = attempted.toMutableSet()
            queuedRecoveries.clear()
        }
    }

    // Blocks until every queued recovery not yet in [attempted] has finished.
    fun awaitStartupRecovery(attempted: MutableSet<String>): Boolean {
        // Snapshot under the lock, then wait outside it so the recovery coroutine can take the
        // mutex to clear its entries.
        val waiters = mutex.withLock {
            queuedRecoveries.filterKeys { it !in attempted }
        }
        if (waiters.isEmpty()) return false
        // Adding the keys makes a repeat call with the same set return false unless new paths were
        // queued; a failed recovery makes await rethrow ExpectedFailure.
        attempted.addAll(waiters.keys)
        runBlocking {
            waiters.values.forEach { it.await() }
        }
        return true
    }

    fun normalizePath(path: String): String {
        // When the platform mapping returns null, backslashes become slashes, so "C:\data\a.db"
        // becomes "C:/data/a.db".
        return config.platform.mapPath(path) ?: path.replace('\\', '/')
    }

    fun open(path: String, cipherKey: String?, factory: () -> SqlDriver): SqlDriver {
        val normalizedPath = normalizePath(path)
        // Registered before the factory runs, so a recovery started during construction still
        // finds this connection and waits for it.
        val registration = CompletableDeferred<RecoverableDriver?>()
        mutex.withLock {
            if (pendingRecoveries.containsKey(normalizedPath)) throw ExpectedFailure()
            connectionsByPath.getOrPut(normalizedPath) { mutableSetOf() }.add(registration)
        }
        return try {
            val driver = factory()
            val recoverable = RecoverableDriver(
                delegate = driver,
                onFailure = { error -> recoverCorruptedDatabase(normalizedPath, cipherKey, error) },
                onClose = { mutex.withLock { connectionsByPath[normalizedPath]?.remove(registration) } },
                beforeExecute = {
                    if (mutex.withLock { normalizedPath in pendingRecoveries }) throw ExpectedFailure()
                }
            )
            // Completed before the re-check, so a recovery already waiting on this deferred
            // receives the driver and can close it.
            registration.complete(recoverable)
            // A recovery may have begun between registration and here; the new driver is closed
            // and the open fails.
            if (mutex.withLock { normalizedPath in pendingRecoveries }) {
                recoverable.close()
                throw ExpectedFailure()
            }
            recoverable
        } catch (error: Throwable) {
            // Completing with null keeps a waiting recovery from blocking on a driver that will
            // never exist.
            registration.complete(null)
            mutex.withLock { connectionsByPath[normalizedPath]?.remove(registration) }
            recoverCorruptedDatabase(normalizedPath, cipherKey, error)
            throw error
        }
    }

    fun checkNotRecovering(path: String) {
        mutex.withLock {
            if (normalizePath(path) in pendingRecoveries) throw ExpectedFailure()
        }
    }

    fun recoverCorruptedDatabase(path: String, cipherKey: String?, error: Throwable) {
        // Cancellations and errors that are not corruption are ignored.
        if (CancellationCheck.isCancellation(error) || !isCorruption(error)) return
        val normalizedPath = normalizePath(path)
        var allowAttempt = false
        val done = CompletableDeferred<Unit>()
        var acceptedByRecovery = false
        val connectionsToClose = mutex.withLock {
            // A second report for a path already recovering returns without further work.
            if (normalizedPath in pendingRecoveries) return
            // A path already attempted in this startup round is not recovered again.
            allowAttempt = attemptedPaths?.add(normalizedPath) ?: true
            if (attemptedPaths != null) queuedRecoveries[normalizedPath] = done
            pendingRecoveries[normalizedPath] = done
            // A failure in beginRecovery is not rethrown; it only sets acceptedByRecovery to
            // false.
            acceptedByRecovery = runCatching { pathGuard.beginRecovery(normalizedPath) }.isSuccess
            connectionsByPath[normalizedPath].orEmpty().toList()
        }
        logRecovery(normalizedPath, "检测到损坏，等待在途操作和连接关闭")
        // Drivers already built are closed right away; ones still inside the factory are awaited
        // in the coroutine.
        connectionsToClose.forEach { deferred ->
            if (deferred.isCompleted) runCatching { deferred.getCompleted()?.close() }
        }
        // The deferred fails here, but the path stays in pendingRecoveries, so later opens on it
        // keep throwing.
        if (!allowAttempt || !acceptedByRecovery) {
            if (!acceptedByRecovery) logRecovery(normalizedPath, "恢复状态保存失败，关闭损坏连接并保留原库")
            done.completeExceptionally(ExpectedFailure())
            return
        }
        val scope = recoveryScope ?: run {
            done.completeExceptionally(ExpectedFailure())
            return
        }
        scope.launch(AppDispatchers.io) {
            try {
                // Waits for opens still in progress; failed factories yield null and are dropped.
                val connections = connectionsToClose.mapNotNull { it.await() }
                connections.forEach { it.close() }
                // Closing and then awaiting full closure means the recover callback runs with no
                // connection left on the file.
                connections.forEach { it.awaitClosed() }
                logRecovery(normalizedPath, "连接已关闭，开始恢复文件")
                invalidateHandler(normalizedPath)
                checkNotNull(onRecover).invoke(normalizedPath, cipherKey)
                RecoveryTracker.markRecovered(normalizedPath)
                // Only this success branch clears the path; the failure branch leaves it pending.
                mutex.withLock {
                    connectionsByPath.remove(normalizedPath)
                    pendingRecoveries.remove(normalizedPath)
                }
                done.complete(Unit)
                logRecovery(normalizedPath, "恢复完成")
            } catch (error: Throwable) {
                done.completeExceptionally(ExpectedFailure())
                logRecovery(normalizedPath, "恢复失败，保留现场待下次启动重试")
            }
        }
    }

    fun logRecovery(path: String, message: String) {
        // Errors from the handler are swallowed; the message is prefixed with the file name, so
        // "/data/app.db" gives "app.db: ...".
        runCatching {
            config.onEventHandler?.invoke("${path.substringAfterLast('/')}: $message", "DatabaseRecovery")
        }
    }
}
