package app.core

import java.io.RandomAccessFile

/** Copies the next chunk of a transfer into its file: the bytes written, -3002 at the end of the stream, -3000 on a failure. */
object StreamCopier {
    private val buffer = ThreadLocal.withInitial { ByteArray(8192) }

    fun copy(connection: DownloadConnection, file: RandomAccessFile): Int = try {
        val bytes = buffer.get()
        val n = connection.input?.read(bytes) ?: -1
        if (n < 0) { connection.close(); -3002 } else { file.write(bytes, 0, n); n }
    } catch (e: Exception) {
        connection.close()
        -3000
    }
}
