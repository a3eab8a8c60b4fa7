/*
 * Streams bytes from a URL over HTTP, starting at a byte offset sent in a Range header. Each open
 * first closes the previous stream and response, and read returns data only after open succeeds.
 * Results are integer codes, zero on success and negative on failure.
 */
package app.core

import java.io.InputStream
import okhttp3.Request
import okhttp3.Response

/**
 * Implementation of DataSource which allows for streaming given a URL string.
 */
internal class MediaDataSource : DataSource {
    private var inputStream: InputStream? = null
    /**
     * Content length reported by the last opened response body; close does not reset it.
     */
    private var size: Long = 0
    private var response: Response? = null

    override fun getSize(): Long {
        return size
    }

    override fun open(
        url: String,
        position: Long,
    ): Int {
        try {
            // Releases the earlier stream and response so that reopening at a new position does
            // not leave them open.
            close()
            val request = Request.Builder()
                .addHeader("Range", "bytes=$position-")
                .url(url)
                .build()
            val client = httpClient()
            val response = client.newCall(request).execute()
            this.response = response
            if (!response.isSuccessful) return -3001
            val body = response.body ?: return -3001
            size = (body.contentLength())
            // Checked before the stream is stored, so a failed check leaves inputStream null and
            // later reads return -3000.
            if (!getSize().hasSpaceFor()) return -3003
            inputStream = body.byteStream()
            SwordInitialization.initialize()
            return 0
        } catch (t: Throwable) {
            CrashReporter.handleThrowable(t)
            return -3001
        }
    }

    override fun read(buffer: ByteArray): Int {
        return try {
            inputStream?.read(buffer) ?: -3000
        } catch (t: Throwable) {
            CrashReporter.handleThrowable(t)
            -3000
        }
    }

    override fun close() {
        // Failures while closing are ignored
        runCatching {
            inputStream?.close()
        }
        runCatching {
            response?.close()
        }
        inputStream = null
        response = null
    }
}
