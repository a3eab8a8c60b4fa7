/*
 * Downloads a file from a URL into a local download folder and, for APKs, copies it into the
 * shared Downloads collection and starts installation. FileDownloader runs NetworkUtils.download
 * on a thread pool into a ".download" temp file. Its main-looper handler turns the returned
 * messages into listener calls and renames the temp file to its cache name on success.
 * ApkDownloader wraps a FileDownloader and first looks for an existing copy in Downloads. After a
 * download it copies the file in the background, posts the result to its own handler, and either
 * installs at once or holds the Uri for installPending.
 */
package app.core

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.ralterix.lib.tools.singleton.ThreadPoolSingleton
import java.io.File
import java.util.Locale

object DownloadHelper {

    /**
     * Callbacks sent from the handler arrive on the main looper, but start() calls onStart,
     * onProgress and onComplete directly on the caller's thread.
     */
    interface FileDownloadListener {

        fun onStart()

        fun onProgress(progress: Int)

        fun onComplete(file: File)

        fun onError(errorType: Int)

    }

    interface ApkDownloadListener {

        fun onStart()

        fun onProgress(progress: Int)

        fun onComplete()

        fun onError(errorType: Int)

    }

    /**
     * Handles one download at a time; calling start again cancels the task that is running.
     */
    class FileDownloader internal constructor(private val listener: FileDownloadListener?) {

        private var url = ""
        /**
         * Identifies the current download. Each message's obj and what are checked against it by
         * DownloadMessages.isFromTask, and messages that fail the check are dropped, so a replaced
         * task cannot reach the listener.
         */
        @Volatile
        private var task: DownloadTask? = null
        private var downloading = false
        private var cacheFile: File? = null
        private var tempFile: File? = null

        private val handler: Handler = object : Handler(Looper.getMainLooper()) {

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (!DownloadMessages.isFromTask(task, msg.obj, msg.what)) return
                when (msg.what) {
                    // failed, arg1 carries the error code
                    -1 -> {
                        downloading = false
                        listener?.onError(msg.arg1)
                    }
                    // Code 4 only clears the flag and notifies no one.
                    4 -> downloading = false
                    // finished, move the temporary file into place
                    0 -> {
                        downloading = false
                        // A missing or empty temp file, or a failed rename, is reported as error 0
                        // instead of completion.
                        resolveFile()?.let { listener?.onComplete(it) } ?: listener?.onError(0)
                    }
                    else -> listener?.onProgress(msg.arg1)
                }
            }

        }

        /**
         * A blank URL, or one with no last path segment, fails at once with error 0. For a URL
         * whose last segment is app.apk, the cache file is <download path>app.apk and the temp
         * file is app.apk.download.
         */
        fun start(url: String?) {
            if (url == null || url.isBlank()) {
                listener?.onError(0)
                return
            }
            // The previous task is cancelled before any check, so even a cache hit below stops an
            // older download.
            task?.cancel()
            val fileName = parseFileName(url)
            if (fileName == null || fileName.isEmpty()) {
                listener?.onError(0)
                return
            }
            this.url = url
            val cacheFile = cacheFileNamed(fileName)
            val tempFile = tempFileNamed(fileName)
            this.cacheFile = cacheFile
            this.tempFile = tempFile
            // A non-empty cached file completes immediately, with no onStart and no network work.
            if (cacheFile.exists() && cacheFile.isFile && cacheFile.length() > 0) {
                listener?.onComplete(cacheFile)
                return
            }
            listener?.onStart()
            listener?.onProgress(0)
            downloading = true
            // A new task is stored before the runnable is queued, so the handler already
            // recognises its messages.
            val task = DownloadTask()
            this.task = task
            ThreadPoolSingleton.executeRunnable {
                NetworkUtils.download(this.url, tempFile.absolutePath, handler, task)
            }
        }

        /**
         * Does nothing unless a download is running; it leaves the temp file in place and sends no
         * callback.
         */
        fun cancel() {
            if (downloading) {
                task?.cancel()
                downloading = false
            }
        }

        /**
         * Needs a non-empty temp file. It deletes any older cache file first, then renames the
         * temp file, and returns null if either file is unset or the rename fails.
         */
        private fun resolveFile(): File? {
            val cacheFile = cacheFile ?: return null
            val tempFile = tempFile ?: return null
            if (!tempFile.exists() || !tempFile.isFile || tempFile.length() <= 0) return null
            if (cacheFile.exists()) cacheFile.delete()
            return if (tempFile.renameTo(cacheFile)) cacheFile else null
        }

    }

    class ApkDownloader internal constructor(
        private val activity: Activity,
        private val listener: ApkDownloadListener?
    ) {

        private val fileDownloader: FileDownloader
        /**
         * Receives only the result of the background copy: 100001 carries the new Uri in obj,
         * 100002 means the copy failed, and other codes are ignored.
         */
        private val handler: Handler = object : Handler(Looper.getMainLooper()) {

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    // copied into Downloads
                    100001 -> {
                        listener?.onComplete()
                        // The listener hears of completion before installation is attempted, even
                        // for a file that is not an APK.
                        installFrom(msg.obj as? Uri)
                        return
                    }
                    // copy into Downloads failed
                    100002 -> {
                        listener?.onError(0)
                        return
                    }
                }
            }

        }
        private var fileName = ""
        /**
         * Uri waiting for permission to install; it is cleared once installation starts or by
         * reset().
         */
        private var resultUri: Uri? = null

        init {
            // Start, progress and errors pass straight through, but completion is withheld until
            // the file has been copied into Downloads.
            fileDownloader = FileDownloader(object : FileDownloadListener {

                override fun onStart() = listener?.onStart() ?: Unit

                override fun onProgress(progress: Int) = listener?.onProgress(progress) ?: Unit

                override fun onComplete(file: File) = saveInBackground(file)

                override fun onError(errorType: Int) {
                    listener?.onError(errorType)
                }

            })
        }

        /**
         * Validates the URL in the same way as FileDownloader.start. A matching file already in
         * Downloads skips the network download entirely.
         */
        fun startDownload(url: String?) {
            if (url == null || url.isBlank()) {
                listener?.onError(0)
                return
            }
            val fileName = parseFileName(url)
            if (fileName == null || fileName.isEmpty()) {
                listener?.onError(0)
                return
            }
            // Stored here because isApk, installFrom and the later copy into Downloads all read
            // this name.
            this.fileName = fileName
            queryDownloaded(fileName)?.let {
                listener?.onComplete()
                installFrom(it)
                return
            }
            fileDownloader.start(url)
        }

        /**
         * Installs the held Uri only if the name is an APK and canInstallPackages now returns
         * true. Otherwise the Uri is kept for a later call.
         */
        fun installPending() {
            val uri = resultUri ?: return
            if (isApk(fileName) && ApkInstaller.canInstallPackages(activity)) {
                resultUri = null
                ApkInstaller.installApk(activity, uri)
            }
        }

        /**
         * Drops any held Uri and stops a running download; the stored file name stays.
         */
        fun reset() {
            resultUri = null
            fileDownloader.cancel()
        }

        @Suppress("SameParameterValue")
        private fun isApk(fileName: String): Boolean {
            // The extension check ignores case, so "App.APK" passes here. Other names fall back to
            // the MIME type looked up from their extension.
            if (fileName.endsWith(".apk", true)) return true
            return resolveMimeType(fileName) == "application/vnd.android.package-archive"
        }

        /**
         * If requestUnknownSourcesPermission returns true, installation starts now. Otherwise the
         * Uri is parked in resultUri for installPending.
         */
        private fun installFrom(uri: Uri?) {
            if (uri == null || !isApk(fileName)) return
            if (ApkInstaller.requestUnknownSourcesPermission(activity)) {
                resultUri = null
                ApkInstaller.installApk(activity, uri)
            } else {
                resultUri = uri
            }
        }

        /**
         * The copy runs off the main thread, and saveFile posts its outcome to the handler, so
         * listener calls come back on the main looper.
         */
        private fun saveInBackground(file: File) {
            ThreadPoolSingleton.executeRunnable { saveFile(file) }
        }

        private fun saveFile(file: File) {
            val uri = copyToDownloads(activity, file, fileName)
            handler.obtainMessage(if (uri != null) 100001 else 100002, uri).sendToTarget()
        }

        @Suppress("SameParameterValue")
        private fun queryDownloaded(fileName: String): Uri? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val projection = arrayOf(MediaStore.Downloads._ID)
                val selection = "${MediaStore.Downloads.DISPLAY_NAME} = ?"
                val args = arrayOf(fileName)
                val queryResult = try {
                    activity.contentResolver.query(
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        projection, selection, args,
                        "${MediaStore.Downloads.DATE_MODIFIED} DESC"
                    )?.use { cursor ->
                        if (!cursor.moveToFirst()) return@use null
                        val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID)
                        ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getLong(idIndex))
                    }
                } catch (ex: Exception) {
                    null
                }
                if (queryResult != null) return queryResult
            }
            return findDownloaded(fileName)
        }

        @Suppress("SameParameterValue")
        private fun findDownloaded(fileName: String): Uri? {
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
            return if (file.exists() && file.isFile && file.length() > 0) {
                FileUtils3.getCameraUri(activity, file)
            } else null
        }

    }

    /**
     * The downloader constructors are internal, so code outside the module creates downloaders
     * through these two functions.
     */
    fun createFileDownloader(listener: FileDownloadListener?) = FileDownloader(listener)

    fun createApkDownloader(activity: Activity, listener: ApkDownloadListener?) = ApkDownloader(activity, listener)

    /**
     * On Q and later it inserts an entry with IS_PENDING=1, streams the file into it, then sets
     * IS_PENDING to 0. A null stream or any exception deletes the entry and returns null. Before Q
     * it copies into the public Downloads folder instead.
     */
    @Suppress("SameParameterValue")
    private fun copyToDownloads(activity: Activity, file: File, fileName: String): Uri? {
        if (!file.exists() || !file.isFile) return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val mimeType = resolveMimeType(fileName)
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                put(MediaStore.Downloads.MIME_TYPE, mimeType)
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                put(MediaStore.Downloads.IS_PENDING, 1)
            }
            val contentResolver = activity.contentResolver
            val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
            val uri = contentResolver.insert(collection, values) ?: return null
            try {
                contentResolver.openOutputStream(uri)?.use { out ->
                    file.inputStream().use { input ->
                        input.copyTo(out)
                    }
                } ?: run {
                    // No output stream could be opened, so the empty entry is removed.
                    contentResolver.delete(uri, null, null)
                    return null
                }
                // Clearing first makes the update change only IS_PENDING.
                values.clear()
                values.put(MediaStore.Downloads.IS_PENDING, 0)
                contentResolver.update(uri, values, null, null)
                return uri
            } catch (ex: Exception) {
                contentResolver.delete(uri, null, null)
            }
            null
        } else {
            try {
                val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                if (!downloadDir.exists()) downloadDir.mkdirs()
                val target = File(downloadDir, fileName)
                // Overwrite is on, so an older file with the same name is replaced.
                file.copyTo(target, true)
                return FileUtils3.getCameraUri(activity, target)
            } catch (ex: Exception) {
                null
            }
        }
    }

    /**
     * Uses the trimmed last path segment; the query string is not part of the path, so a URL
     * ending in /files/app.apk?v=2 yields app.apk.
     */
    private fun parseFileName(url: String): String? {
        if (url.isBlank()) return null
        val fileName = Uri.parse(url).lastPathSegment?.trim()
        return if (fileName.isNullOrEmpty()) null else fileName
    }

    @Suppress("SameParameterValue")
    private fun resolveMimeType(fileName: String): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(fileName)
        if (extension.isNullOrEmpty()) return "application/octet-stream"
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.US))
            ?: "application/octet-stream"
    }

    /**
     * Uses the same naming as start(), so callers can find a finished download; returns null when
     * the URL gives no file name.
     */
    fun cacheFileForUrl(url: String): File? {
        val fileName = parseFileName(url)
        if (fileName == null) {
            return null
        }
        return cacheFileNamed(fileName)
    }

    /**
     * The name is joined to the download path by plain concatenation, with no separator added.
     */
    private fun cacheFileNamed(fileName: String) = File(FilePathUtil.getDownloadPath() + fileName)

    fun tempFileForUrl(url: String): File? {
        val fileName = parseFileName(url)
        if (fileName == null) {
            return null
        }
        return tempFileNamed(fileName)
    }

    /**
     * Partial data goes to a separate name, so an unfinished file never sits at the cache name
     * that start() checks.
     */
    private fun tempFileNamed(fileName: String) = File(FilePathUtil.getDownloadPath() + fileName + ".download")

}
