/*
 * Static entry point over one shared DownloadTracker whose clock is monotonic milliseconds. Each
 * call passes straight through to that tracker; only recordFileResult adds behavior, logging a
 * bulk download analytics event when the tracker's outcome carries a result, then returning
 * whether the tracker handled the file.
 */
package app.core

object BulkDownloadTracker {

    private val downloadTracker = DownloadTracker { nowMillis() }

    @JvmStatic
    fun trackBatch(fileIds: Collection<String>, source: String) {
        downloadTracker.trackBatch(fileIds, source)
    }

    @JvmStatic
    fun updateProgress(fileId: String, totalBytes: Long) {
        downloadTracker.updateProgress(fileId, totalBytes)
    }

    @JvmStatic
    fun removeFile(fileId: String) {
        downloadTracker.removeFile(fileId)
    }

    @JvmStatic
    fun recordFileResult(fileId: String, succeeded: Boolean): Boolean {
        val outcome = downloadTracker.recordFileResult(fileId, succeeded)
        outcome.result?.let(::reportResult)
        return outcome.handled
    }

    private fun reportResult(result: DownloadResult) {
        ReadingAnalytics.logEvent(
            "V2_Bulk_Download",
            mapOf(
                "FileCount" to result.fileCount,
                "SuccessCount" to result.successCount,
                "FailCount" to result.failCount,
                "TotalBytes" to result.totalBytes,
                "ElapsedSec" to result.elapsedSec,
                "Source" to result.source
            )
        )
    }

    @JvmStatic
    private fun nowMillis(): Long = System.nanoTime() / 1_000_000L
}
