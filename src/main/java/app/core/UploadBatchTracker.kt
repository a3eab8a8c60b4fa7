/*
 * Groups upload files into batches and produces one summary when the last file of a batch
 * finishes. startBatch points every new file id at one shared Batch. updateBytes keeps that
 * batch's byte total current. onFileFinished counts each outcome, but yields an UploadResult only
 * when no file in the batch is still pending. completedFileIds remembers finished ids so that late
 * duplicate reports come back flagged as ignored, until clearCompleted or a new startBatch forgets
 * them. Every public method is synchronized on the tracker, so both collections change together.
 */
package app.core

internal class UploadBatchTracker(
    private val elapsedRealtimeMillis: () -> Long
) {
    data class Batch(
        val fileCount: Int,
        val source: String,
        val startedAtMillis: Long,
        val pendingFileIds: MutableSet<String>,
        val bytesByFileId: MutableMap<String, Long> = HashMap(),
        var successCount: Long = 0L,
        var failCount: Long = 0L,
        var totalBytes: Long = 0L
    )

    private val batchesByFileId = HashMap<String, Batch>()
    private val completedFileIds = HashSet<String>()

    @Synchronized
    fun startBatch(fileIds: Collection<String>, source: String) {
        /**
         * Empty ids are dropped and duplicates are collapsed, while the order of first appearance
         * is kept.
         */
        val uniqueFileIds = fileIds
            .filter { it.isNotEmpty() }
            .toCollection(LinkedHashSet())
        /**
         * Starting an id again clears its earlier completion.
         */
        completedFileIds.removeAll(uniqueFileIds)
        /**
         * Ids already pending in another batch stay in that batch. For example, [a, a, b] with b
         * already pending gives a new batch holding only a, and if nothing remains, no batch is
         * made.
         */
        uniqueFileIds.removeAll(batchesByFileId.keys)
        if (uniqueFileIds.isEmpty()) return

        val batch = Batch(
            fileCount = uniqueFileIds.size,
            source = source,
            startedAtMillis = elapsedRealtimeMillis(),
            pendingFileIds = uniqueFileIds
        )
        /**
         * Every id maps to the same Batch object, so counters and pending ids are shared across
         * the batch.
         */
        uniqueFileIds.forEach { batchesByFileId[it] = batch }
    }

    @Synchronized
    fun updateBytes(fileId: String, totalBytes: Long) {
        val batch = batchesByFileId[fileId] ?: return
        val safeBytes = totalBytes.coerceAtLeast(0L)
        val previousBytes = batch.bytesByFileId.put(fileId, safeBytes) ?: 0L
        // Each report replaces that file's previous size rather than adding to it. Sending 100 and
        // then 250 leaves that file's share of the total at 250, and a negative size counts as 0.
        batch.totalBytes += safeBytes - previousBytes
    }

    @Synchronized
    fun onFileFinished(fileId: String, success: Boolean): BulkUploadTerminalUpdate {
        // An id with no batch is not counted, and ignored is true only if the id has already
        // finished.
        val batch = batchesByFileId.remove(fileId)
            ?: return BulkUploadTerminalUpdate(ignored = completedFileIds.contains(fileId))
        // A mapped id that is no longer pending in its batch is reported as ignored.
        if (!batch.pendingFileIds.remove(fileId)) {
            return BulkUploadTerminalUpdate(ignored = true)
        }
        completedFileIds += fileId

        if (success) {
            batch.successCount += 1L
        } else {
            batch.failCount += 1L
        }

        // Completions that leave files pending report ignored, so only the final file's call
        // carries the result.
        if (batch.pendingFileIds.isNotEmpty()) {
            return BulkUploadTerminalUpdate(ignored = true)
        }

        // Elapsed time is given in whole seconds, truncated and clamped at zero, so 2,900 ms gives
        // 2.
        val elapsedSeconds = ((elapsedRealtimeMillis() - batch.startedAtMillis) / 1000L).coerceAtLeast(0L)
        return BulkUploadTerminalUpdate(
            ignored = false,
            result = UploadResult(
                total = batch.fileCount,
                successCount = batch.successCount,
                failCount = batch.failCount,
                bytes = batch.totalBytes,
                seconds = elapsedSeconds,
                from = batch.source
            )
        )
    }

    @Synchronized
    fun clearCompleted(fileId: String) {
        completedFileIds -= fileId
    }
}
