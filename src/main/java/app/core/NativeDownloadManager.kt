/*
 * Starts each download on its own thread through the launcher and tracks it in a map keyed by
 * fileId. Pause and cancel only set flags on the mapped context, and the worker loop checks them
 * between chunks. A worker resumes from the size of any existing file and restarts from byte 0 if
 * the resumed open fails. Each worker removes its own map entry when it ends. A failure code stays
 * stored per fileId until completeDownload removes and reports it, so completeDownload belongs
 * after a Failed event.
 */
package app.core

import com.beltelix.app.wedevotebible.model.NativeDownloadEvent
import com.beltelix.app.wedevotebible.model.NativeDownloadEventListener
import com.beltelix.app.wedevotebible.model.NativeDownloadEventStatus
import com.beltelix.app.wedevotebible.model.NativeDownloadRequest
import com.beltelix.app.wedevotebible.model.NativeDownloadStartResult

/** Runs file downloads on their own threads and tracks their pause, cancel and failure state. */
public class NativeDownloadManager(
    private val sourceFactory: SourceProvider = SourceProvider(::MediaDataSource),
    private val fileStore: FileStore = DefaultFileStore,
    private val reporter: DownloadReporter = DefaultDownloadReporter,
    private val launcher: BlockRegistry = BlockRegistry { name, block -> startThread(name, block) },
    private val clock: Clock = Clock(System::currentTimeMillis),
) {
    // Guards activeDownloads and failureCodes, and is held only for short map operations, never
    // while calling the reporter or listener.
    private val lock = Any()
    // Serialises emission of Cancelled events across all worker threads.
    private val cancelLock = Any()
    // One entry per fileId while its worker runs. A worker whose context is no longer the mapped
    // one treats itself as paused.
    private val activeDownloads = LinkedHashMap<String, DownloadContext>()
    // Last failure code per fileId, written by emitFailure and cleared by completeDownload or by a
    // new start.
    private val failureCodes = LinkedHashMap<String, Int>()

    public class DownloadContext(
        @Volatile public var isPaused: Boolean = false,
        @Volatile public var isCancelled: Boolean = false,
    )

    // Returns -1 when no download with this id is active, else 0; the worker ends with a Paused
    // event before its next chunk.
    public fun pauseDownload(fileId: String): Int {
        val context = synchronized(lock) { activeDownloads[fileId]?.also { it.isPaused = true } }
        return if (context == null) -1 else 0
    }

    // Unlike pause, an unknown id also reports status -1 with 0 at once, since no worker exists to
    // report the cancel.
    public fun cancelDownload(fileId: String): Int {
        val context = synchronized(lock) { activeDownloads[fileId]?.also { it.isCancelled = true } }
        return if (context == null) {
            reporter.reportStatus(fileId, -1, 0)
            -1
        } else 0
    }

    // The code is removed even on success, so a stale code cannot reach a later report; a failure
    // with no stored code reports -3000.
    public fun completeDownload(fileId: String, success: Boolean) {
        val failureCode = synchronized(lock) { failureCodes.remove(fileId) }
        if (success) reporter.reportStatus(fileId, 0, 0) else reporter.reportStatus(fileId, -1, failureCode ?: -3000)
    }

    public fun isStarted(request: NativeDownloadRequest, listener: NativeDownloadEventListener): Boolean {
        return startDownload(request, listener) == NativeDownloadStartResult.Started
    }

    // The id is claimed under the lock before launching, so two concurrent starts for one id give
    // one Started and one Busy.
    public fun startDownload(
        request: NativeDownloadRequest,
        listener: NativeDownloadEventListener,
    ): NativeDownloadStartResult {
        val context = DownloadContext()
        val start = synchronized(lock) {
            if (activeDownloads.containsKey(request.fileId)) {
                return@synchronized true
            }
            activeDownloads[request.fileId] = context
            failureCodes.remove(request.fileId)
            false
        }
        if (start) return NativeDownloadStartResult.Busy

        return try {
            reporter.reportStarted(request.fileId, request.fileSize)
            launcher.startBlock("kmp-download-${request.fileId}") { performDownload(request, listener, context) }
            NativeDownloadStartResult.Started
        } catch (e: Throwable) {
            // Two-argument remove drops the entry only if it still maps to this context, undoing
            // the claim after a reporter or launcher exception.
            synchronized(lock) { activeDownloads.remove(request.fileId, context) }
            NativeDownloadStartResult.Failed
        }
    }

    private fun performDownload(
        request: NativeDownloadRequest,
        listener: NativeDownloadEventListener,
        context: DownloadContext,
    ) {
        val source = sourceFactory.getSource()
        val existingSize = fileStore.fileSize(request.savePath)
        // A negative existing size is clamped to 0, so the download starts from the beginning.
        var currentSize = RangeUtils.coerceAtLeast(existingSize, 0L)
        var sink: SeekableWriter? = null
        var bytesWritten = 0L
        var lastReadCount = 0
        var interrupted = false

        try {
            // A non-zero open at the resume offset triggers one retry from byte 0 and deletes the
            // partial file; for example, a 5000-byte file whose resumed open fails restarts with
            // currentSize 0.
            if (source.open(request.url, currentSize) != 0) {
                source.close()
                val recoveryCode = source.open(request.url, 0L)
                if (recoveryCode != 0) {
                    emitFailure(request, listener, recoveryCode, 0L)
                    return
                }
                currentSize = 0L
                fileStore.delete(request.savePath)
            }

            // contentLength counts only the remaining bytes, so the resume offset is added to get
            // the full size.
            val totalSize = currentSize + source.contentLength()
            sink = try {
                fileStore.openSink(request.savePath)
            } catch (e: Throwable) {
                emitFailure(request, listener, -3006, currentSize)
                return
            }

            // Seeks past the existing bytes so that new data is appended after them.
            if (currentSize > 0L) sink.seek(currentSize)
            bytesWritten = currentSize
            var lastPercent = 0L
            var lastReportAt = clock.now()
            val buffer = ByteArray(10240)

            while (!context.isPaused && !context.isCancelled) {
                val stillActive = synchronized(lock) { activeDownloads[request.fileId] === context }
                if (!stillActive) {
                    context.isPaused = true
                    break
                }

                // -3000 fails the download at once, and -3002 leaves the loop for the Completed
                // branch.
                lastReadCount = copyChunk(source, sink, buffer)
                if (lastReadCount == -3000) {
                    emitFailure(request, listener, -3000, bytesWritten)
                    return
                }
                if (lastReadCount == -3002) break

                bytesWritten += lastReadCount
                // For example, 3000 of 10000 bytes gives 30; a total of 0 keeps percent at 0
                // instead of dividing by zero.
                val percent = if (totalSize == 0L) 0L else (bytesWritten * 100L) / totalSize
                val now = clock.now()
                // Reports when percent rose by more than 10 points or more than 1000 ms passed;
                // for example, 5 to 16 reports, but 5 to 15 reports only once the time has passed.
                if (percent - lastPercent > 10L || now - lastReportAt > 1000L) {
                    reporter.reportStatus(request.fileId, 3, percent.toInt())
                    emitEvent(request, listener, NativeDownloadEventStatus.Progress, bytesWritten)
                    lastPercent = percent
                    lastReportAt = now
                }
            }

            run whenBlock@{
                // Pause is checked before cancel, so when both flags are set the outcome is
                // Paused.
                if (context.isPaused) {
                    interrupted = true
                    return@whenBlock
                }
                if (context.isCancelled) {
                    synchronized(cancelLock) {
                        emitEvent(request, listener, NativeDownloadEventStatus.Cancelled, bytesWritten)
                    }
                    reporter.reportCancelled(request.fileId)
                    return@whenBlock
                }
                if (lastReadCount == -3002) {
                    emitEvent(request, listener, NativeDownloadEventStatus.Completed, bytesWritten)
                } else {
                    emitFailure(request, listener, -3000, bytesWritten)
                }
            }
        } finally {
            // Close errors are swallowed so that the map entry below is still released.
            runCatching { sink?.close() }
            runCatching { source.close() }
            synchronized(lock) { activeDownloads.remove(request.fileId, context) }
        }
        // The Paused event is sent after cleanup, so the fileId can already be started again when
        // listeners see it.
        if (interrupted) emitEvent(request, listener, NativeDownloadEventStatus.Paused, bytesWritten)
    }

    // A read of -1 becomes -3002, any other negative read or a write exception becomes -3000, and
    // any negative read closes the source.
    public fun copyChunk(source: DownloadSource, sink: SeekableWriter, buffer: ByteArray): Int {
        val readCount = source.read(buffer)
        if (readCount < 0) {
            source.close()
            return if (readCount == -1) -3002 else -3000
        }
        return try {
            sink.write(buffer, 0, readCount)
            readCount
        } catch (e: Throwable) {
            -3000
        }
    }

    private fun emitEvent(
        request: NativeDownloadRequest,
        listener: NativeDownloadEventListener,
        status: NativeDownloadEventStatus,
        downloadedSize: Long,
    ) = listener.onEvent(NativeDownloadEvent(request.fileId, request.generation, status, downloadedSize))

    private fun emitFailure(
        request: NativeDownloadRequest,
        listener: NativeDownloadEventListener,
        failureCode: Int,
        downloadedSize: Long,
    ) {
        // The code is stored before the event, so a listener that calls completeDownload from
        // onEvent finds it.
        synchronized(lock) { failureCodes[request.fileId] = failureCode }
        emitEvent(request, listener, NativeDownloadEventStatus.Failed, downloadedSize)
    }

    public companion object {
        /**
         * Default launcher: starts one new thread per download, named after the fileId.
         */
        public fun startThread(name: String, block: () -> Unit) { Thread(block, name).start() }
    }
}
