package app.core

import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL

/** One file transfer over HTTP from a byte offset: open answers 0 when the server sends the bytes from there, -1 otherwise. */
class DownloadConnection {
    private var connection: HttpURLConnection? = null
    private var length = 0L
    var input: InputStream? = null
        private set

    fun open(url: String, offset: Long): Int {
        close()
        return try {
            val c = URL(url).openConnection() as HttpURLConnection
            c.connectTimeout = 15_000
            c.readTimeout = 30_000
            if (offset > 0) c.setRequestProperty("Range", "bytes=$offset-")
            val status = c.responseCode
            if (status != (if (offset > 0) 206 else 200)) { c.disconnect(); return -1 }
            connection = c
            length = c.contentLengthLong.coerceAtLeast(0)
            input = c.inputStream
            0
        } catch (e: Exception) {
            -1
        }
    }

    /** The bytes still to come after the offset. */
    fun size(): Long = length

    /**
     * The whole file at [url] into [target] (its old bytes replaced), [progress] told the bytes so far: the one transfer of the
     * downloads (the SDK's queue, this device's downloads). False when the server does not send it, the transfer breaks or [stop] ends it.
     */
    fun fetch(url: String, target: File, stop: () -> Boolean = { false }, progress: (Long) -> Unit = {}): Boolean {
        if (open(url, 0) != 0) return false
        try {
            RandomAccessFile(target, "rw").use { file ->
                file.setLength(0)
                while (!stop()) {
                    val n = StreamCopier.copy(this, file)
                    if (n == -3002) return true
                    if (n < 0) return false
                    progress(file.length())
                }
                return false
            }
        } finally {
            close()
        }
    }

    fun close() {
        runCatching { input?.close() }
        connection?.disconnect()
        input = null
        connection = null
    }
}
