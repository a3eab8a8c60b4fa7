package app.core

/** One download run by NetworkUtils.download; [cancel] stops it at its next read. */
class DownloadTask {
    @Volatile
    var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }
}
