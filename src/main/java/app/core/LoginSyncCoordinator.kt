/*
 * Runs at most one active login sync per user and lets only the newest run report completion.
 * startSync records a lazily started job under a fresh generation inside the lock, then starts it.
 * The job syncs only if isCurrentSync still matches, and calls onFinished only if clearIfCurrent
 * removes its own entry. invalidate bumps the generation so a running job skips its callback.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LoginSyncCoordinator(
    private val scope: CoroutineScope,
    private val currentUserId: () -> String?,
    private val sync: suspend (String) -> Unit,
    private val onFinished: suspend (String) -> Unit,
) {
    private data class ActiveSync(
        val userId: String,
        val generation: Long,
        val job: Job,
        var loadingShown: Boolean = false,
    )

    private val lock = Any()

    // Bumped on every start and invalidation so a running job can tell it has been superseded.
    private var generation = 0L
    private var activeSync: ActiveSync? = null

    fun markLoadingShown(userId: String): Boolean = synchronized(lock) {
        val active = activeSync ?: return@synchronized false
        // Only the first call per live run returns true, so a loading indicator is claimed once
        // per run.
        if (active.userId != userId || !active.job.isActive || active.loadingShown) return@synchronized false
        active.loadingShown = true
        true
    }

    fun clearIfCurrent(expectedGeneration: Long, expectedUserId: String): Boolean = synchronized(lock) {
        val cleared = activeSync?.generation == expectedGeneration &&
            activeSync?.userId == expectedUserId
        if (cleared) activeSync = null
        // True only when this run removed its own entry and currentUserId still returns that user.
        cleared && currentUserId() == expectedUserId
    }

    fun invalidate() = synchronized(lock) {
        generation++
        activeSync = null
    }

    fun isCurrentSync(expectedGeneration: Long, expectedUserId: String): Boolean = synchronized(lock) {
        activeSync?.generation == expectedGeneration &&
            activeSync?.userId == expectedUserId &&
            currentUserId() == expectedUserId
    }

    fun isSyncRunning(userId: String): Boolean = synchronized(lock) {
        activeSync?.userId == userId && activeSync?.job?.isActive == true
    }

    fun startSync(userId: String): Boolean {
        val active = synchronized(lock) {
            val existing = activeSync
            // A running sync for the same user is kept; otherwise the entry is replaced, and the
            // old job then fails its generation checks.
            if (existing?.userId == userId && existing.job.isActive) return false

            val syncGeneration = generation + 1
            generation = syncGeneration
            val activeSync = ActiveSync(
                userId = userId,
                generation = syncGeneration,
                job = scope.launch(start = CoroutineStart.LAZY) {
                    try {
                        if (isCurrentSync(syncGeneration, userId)) {
                            sync(userId)
                        }
                    } finally {
                        if (clearIfCurrent(syncGeneration, userId)) {
                            onFinished(userId)
                        }
                    }
                },
            )
            this.activeSync = activeSync
            activeSync
        }
        active.job.start()
        return true
    }
}
