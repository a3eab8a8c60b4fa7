package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Whether the device is online, and plain file downloads reporting to a handler (see DownloadMessages). */
object NetworkUtils {

    /** A network with internet is up; no context or no connectivity service counts as offline. */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun isConnected(context: Context?): Boolean = isNetworkAvailable(context)

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = isNetworkAvailable(context)

    /**
     * Downloads [url] into [path] on the calling thread, telling [handler] (obj = [task]): progress
     * percent, then done, cancelled (the file is removed) or failed with the HTTP status (0 when none).
     */
    @JvmStatic
    fun download(url: String, path: String, handler: Handler, task: DownloadTask) {
        val file = File(path)
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            val status = connection.responseCode
            if (status !in 200..299) {
                DownloadMessages.send(handler, task, DownloadMessages.FAILED, status)
                return
            }
            val total = connection.contentLengthLong
            file.parentFile?.mkdirs()
            var read = 0L
            var percent = -1
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        if (task.isCancelled) {
                            output.close()
                            file.delete()
                            DownloadMessages.send(handler, task, DownloadMessages.CANCELLED, 0)
                            return
                        }
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        read += n
                        val now = if (total > 0) (read * 100 / total).toInt() else 0
                        if (now != percent) {
                            percent = now
                            DownloadMessages.send(handler, task, DownloadMessages.PROGRESS, now)
                        }
                    }
                }
            }
            DownloadMessages.send(handler, task, DownloadMessages.DONE, 100)
        } catch (e: Exception) {
            AppLogger.warn("download of $url failed: $e", tag = "NetworkUtils")
            file.delete()
            DownloadMessages.send(handler, task, DownloadMessages.FAILED, 0)
        } finally {
            connection?.disconnect()
        }
    }
}
