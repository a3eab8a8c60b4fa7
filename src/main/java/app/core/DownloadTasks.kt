package app.core

/** Runs a download action, then its completion on the main thread (the screens' callbacks touch views). */
object DownloadTasks {
    suspend fun runThenComplete(completion: Runnable?, block: suspend () -> Unit) {
        block()
        completion?.let { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
    }
}
