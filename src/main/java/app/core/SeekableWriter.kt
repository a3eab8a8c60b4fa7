package app.core

import java.io.IOException

/**
 * A writer that allows seeking to a specific position in the output stream before writing.
 */
internal interface SeekableWriter {
    /** Moves the write position to [offset]. */
    fun seek(offset: Long)

    /** Writes `length` bytes from `bytes` starting at `offset`. */
    @Throws(IOException::class)
    fun write(bytes: ByteArray, offset: Int, length: Int)

    /** Closes the writer. */
    @Throws(IOException::class)
    fun close()
}
