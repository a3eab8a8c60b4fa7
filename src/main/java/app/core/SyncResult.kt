package app.core

import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

/** How a sync ended: its status and, when it did not succeed, why; a sync module's round merges its steps' outcomes into one. */
data class SyncResult(var status: ResultStatus, var error: Throwable? = null) {
    /** Takes [other]'s failure into this result. */
    fun merge(other: SyncResult): SyncResult = apply { if (other.status != ResultStatus.Success) { status = other.status; error = other.error } }

    /** The step over [tasks] succeeded; nothing in the build reads outcomes per task. */
    fun completeRun(tasks: Collection<ApiStatusEntity>) {}

    /** The step over [tasks] failed with [error]; [merge] has taken the failure. */
    fun notifyRunError(tasks: Collection<ApiStatusEntity>, error: Throwable) {}

    companion object {
        fun success() = SyncResult(ResultStatus.Success)
        fun failure(error: Throwable) = SyncResult(ResultStatus.Failed, error)
        fun busy() = SyncResult(ResultStatus.Busy)
    }
}
