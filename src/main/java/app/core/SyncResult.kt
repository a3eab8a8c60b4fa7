package app.core

/** How a sync ended: its status and, when it did not succeed, why. */
data class SyncResult(val status: ResultStatus, val error: Throwable? = null)
