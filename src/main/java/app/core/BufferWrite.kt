package app.core

import java.nio.ByteBuffer

/**
 * Writes all remaining bytes of [source] into this buffer at its write position.
 *
 * Throws [InsufficientSpaceException] when this buffer has fewer free bytes than
 * `source.remaining()`; nothing is written in that case.
 */
fun WriteBuffer.appendSource(source: ByteBuffer) {
    val count = source.remaining()
    val appendable = backingBuffer()
    val offset = writePosition()
    val available = limit() - offset
    // Checked before copying, so an overflowing source leaves this buffer unchanged.
    if (available < count) {
        throw InsufficientSpaceException("buffer content", count, available)
    }
    ByteBuffers.copyTo(source, appendable, offset)
    // The write position advances only after the copy has completed.
    commitWritten(count)
}
