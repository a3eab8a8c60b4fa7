package app.core

import java.io.InputStream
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

    fun close() {
        runCatching { input?.close() }
        connection?.disconnect()
        input = null
        connection = null
    }
}
