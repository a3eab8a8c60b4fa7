package app.core

import com.beltelix.app.wedevotebible.constants.KmmServer
import com.beltelix.app.wedevotebible.model.NativeDownloadEvent
import com.beltelix.app.wedevotebible.model.NativeDownloadEventListener
import com.beltelix.app.wedevotebible.model.NativeDownloadEventStatus
import com.beltelix.app.wedevotebible.model.NativeDownloadRequest
import com.beltelix.app.wedevotebible.model.NativeDownloadStartResult
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The platform's file downloads for the business SDK: one transfer per file id, written to the
 * request's save path (a partial file resumes with a Range request), reported to the listener.
 */
class NativeDownloadService {
    private val client = OkHttpClient()
    private val executor = Executors.newFixedThreadPool(3)
    private val running = ConcurrentHashMap<String, Future<*>>()
    private val paths = ConcurrentHashMap<String, String>()

    fun startDownload(request: NativeDownloadRequest, listener: NativeDownloadEventListener): NativeDownloadStartResult {
        if (running[request.fileId]?.isDone == false) return NativeDownloadStartResult.Busy
        return runCatching {
            File(request.savePath).parentFile?.mkdirs()
            File(request.savePath).delete()
            launch(request, listener)
            NativeDownloadStartResult.Started
        }.getOrDefault(NativeDownloadStartResult.Failed)
    }

    /** Continues from the bytes already in the save path; false when the file is already busy. */
    fun resumeDownload(request: NativeDownloadRequest, listener: NativeDownloadEventListener): Boolean {
        if (running[request.fileId]?.isDone == false) return false
        launch(request, listener)
        return true
    }

    fun cancelDownload(fileId: String) {
        running.remove(fileId)?.cancel(true)
    }

    fun removeFile(fileId: String) {
        cancelDownload(fileId)
        paths.remove(fileId)?.let { File(it).delete() }
    }

    /** The SDK has checked the file: a failed one is removed, a good one forgotten here. */
    fun finishFile(fileId: String, success: Boolean) {
        running.remove(fileId)
        val path = paths.remove(fileId) ?: return
        if (!success) File(path).delete()
    }

    private fun launch(request: NativeDownloadRequest, listener: NativeDownloadEventListener) {
        paths[request.fileId] = request.savePath
        running[request.fileId] = executor.submit { transfer(request, listener) }
    }

    private fun transfer(request: NativeDownloadRequest, listener: NativeDownloadEventListener) {
        fun send(status: NativeDownloadEventStatus, size: Long) =
            listener.onEvent(NativeDownloadEvent(request.fileId, request.generation, status, size))
        val file = File(request.savePath)
        var done = if (file.exists()) file.length() else 0L
        try {
            val builder = Request.Builder().url(KmmServer.resolveUrl(request.url))
            if (done > 0) builder.header("Range", "bytes=$done-")
            client.newCall(builder.build()).execute().use { response ->
                if (!response.isSuccessful) return send(NativeDownloadEventStatus.Failed, done)
                // A server that ignores Range sends the whole file again.
                val append = done > 0 && response.code == 206
                if (!append) done = 0
                val body = response.body ?: return send(NativeDownloadEventStatus.Failed, done)
                FileOutputStream(file, append).use { out ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            if (Thread.currentThread().isInterrupted) return send(NativeDownloadEventStatus.Cancelled, done)
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            done += n
                            send(NativeDownloadEventStatus.Progress, done)
                        }
                    }
                }
            }
            if (request.fileSize > 0 && done != request.fileSize) send(NativeDownloadEventStatus.Failed, done)
            else send(NativeDownloadEventStatus.Completed, done)
        } catch (e: InterruptedException) {
            send(NativeDownloadEventStatus.Cancelled, done)
        } catch (e: java.io.InterruptedIOException) {
            send(if (Thread.currentThread().isInterrupted) NativeDownloadEventStatus.Cancelled else NativeDownloadEventStatus.Paused, done)
        } catch (e: Exception) {
            send(NativeDownloadEventStatus.Failed, done)
        }
    }
}
