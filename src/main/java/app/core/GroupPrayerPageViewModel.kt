/*
 * Ties background work on a group page to the owner and group it was started for. Callers get a
 * PageScope from pageScope, run work through launchPage or write, and every later step checks
 * isCurrent. A version counter is bumped on each reset, so results from older scopes are dropped
 * once the owner or group changes or reset runs. Tracked jobs are cancelled on each reset. A
 * denial error stops new scopes and writes until a retry with retryDenied, a release, an owner
 * change or a reset.
 */
package app.core

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class GroupPageViewModel(
    val access: GroupAccess = DefaultGroupAccess,
    private val writeDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModelBase() {
    /**
     * Jobs started by launchPage. Completed ones are pruned whenever a new job is added, and the
     * rest are cancelled by clearJobs.
     */
    private val jobs = mutableListOf<Job>()
    /**
     * Each PageScope captures this value. Any clearJobs call increments it, so every scope made
     * earlier fails isCurrent from then on.
     */
    var version: Long = 0
        private set
    var group: String = ""
        private set
    var owner: String = ""
    /**
     * Set when a launched block fails with one of the two DisplayableException codes checked in
     * launchPage. While set, write refuses to start and pageScope returns null unless retryDenied
     * is passed.
     */
    private var denied = false
    val loading = mutableStateOf(false)
    val writing = mutableStateOf(false)

    data class PageScope(
        val owner: String,
        val group: String,
        val version: Long,
        val community: Boolean,
        val reconfirming: Boolean
    ) {
        fun isReconfirming() = reconfirming
    }

    private fun clearJobs() {
        // This runs before cancelling, so a job that is still finishing already sees its scope as
        // stale.
        version++
        jobs.forEach(Job::cancel)
        jobs.clear()
        writing.value = false
        onStateReset()
    }

    open fun onPageReady() {
    }

    abstract fun onStateReset()

    fun setGroup(group: String) {
        // Setting the same group is a no-op and keeps the running jobs alive.
        if (this.group != group) {
            clearJobs()
            this.group = group
        }
    }

    fun reset() {
        clearJobs()
        owner = ""
        denied = false
    }

    /** Leaving the page drops its state and jobs. */
    open fun onLeave() = reset()

    fun isCurrent(scope: PageScope): Boolean {
        return scope.version == version &&
            scope.group == group &&
            access.isEnabled() &&
            access.groupId == scope.owner &&
            access.hasGroupAccess(scope.group, scope.community)
    }

    fun launchPage(scope: PageScope, block: suspend () -> Unit): Job {
        return viewModelScope.launch {
            try {
                block()
            } catch (ex: Exception) {
                // If the job was cancelled, this throws, so cancellation is neither reported nor
                // treated as a page failure.
                coroutineContext.ensureActive()
                CrashReporter.handleThrowable(ex)
                // Failures are only reported while the launching scope is still current.
                if (isCurrent(scope)) {
                    loading.value = true
                    onPageReady()
                    // A denial clears all jobs and bumps the version, which also makes this scope
                    // stale.
                    if (ex is DisplayableException && ex.code in setOf(2090, 527)) {
                        denied = true
                        clearJobs()
                    }
                }
            }
        }.also {
            jobs.add(it)
            jobs.removeAll(Job::isCompleted)
        }
    }

    /**
     * Returns a scope for the current owner and group, or `null` when the group is not
     * accessible or access was denied and [retryDenied] is not set.
     */
    fun pageScope(community: Boolean = true, retryDenied: Boolean = false): PageScope? {
        // When access is disabled, or the group id is null, the owner is empty, and the check
        // below then returns null.
        val owner = if (access.isEnabled()) access.groupId.orEmpty() else ""
        if (this.owner != owner) {
            clearJobs()
            this.owner = owner
            denied = false
        }
        // An inaccessible page also drops its pending work, not just the request for a scope.
        if (owner.isEmpty() || group.isEmpty() || !access.hasGroupAccess(group, community)) {
            clearJobs()
            return null
        }
        // With retryDenied after a denial, the scope is still returned, but with reconfirming set
        // to true.
        if (denied && !retryDenied) return null
        return PageScope(owner, group, version, community, denied)
    }

    /**
     * Only the current scope may clear the denial and the loading flag.
     */
    fun release(scope: PageScope) {
        if (!isCurrent(scope)) return
        denied = false
        loading.value = false
    }

    fun write(
        scope: PageScope,
        onSuccess: () -> Unit,
        onFailure: (Exception) -> Unit = {},
        block: suspend () -> Unit
    ): Boolean {
        // Only one write runs at a time; false tells the caller that nothing was started.
        if (writing.value || denied || !isCurrent(scope)) return false
        writing.value = true
        launchPage(scope) {
            try {
                withContext(writeDispatcher) {
                    // The check is repeated after switching dispatchers, because the scope may
                    // have gone stale while waiting.
                    if (isCurrent(scope)) block()
                }
                if (isCurrent(scope)) onSuccess()
            } catch (ex: Exception) {
                coroutineContext.ensureActive()
                if (isCurrent(scope)) {
                    onFailure(ex)
                    ToastUtils.show(Strings.messageServerError(), false)
                }
                // The exception is rethrown so launchPage reports it and applies its denial
                // handling.
                throw ex
            } finally {
                // For a stale scope, clearJobs has already reset writing, so this does not touch
                // it.
                if (isCurrent(scope)) writing.value = false
            }
        }
        return true
    }
}
