package app.core

import java.nio.ByteBuffer

/**
 * Append data from [other] buffer to this buffer and return the number of bytes copied.
 * At most [maxSize] bytes of the [other] remaining bytes are copied.
 *
 * @throws IllegalArgumentException if there is not enough space to store [other] buffer content.
 */
fun ChunkBuffer.appendBuffer(other: ChunkBuffer, maxSize: Int): Int {
    // Copies the smaller of the source's readable bytes and maxSize, e.g. 10 readable with maxSize
    // 4 gives 4.
    val minChunkSize = minOf(other.writePosition - other.readPosition, maxSize)

    if ((limit - writePosition) <= minChunkSize) { // not enough room before the limit
        ensureWriteSpace(minChunkSize)
    }

    MemoryCopy.copyTo(
        other.memory, memory,
        other.readPosition, minChunkSize,
        writePosition
    )

    // Both sides advance by the same count: the source is consumed, the target committed.
    other.discard(minChunkSize)
    commitWritten(minChunkSize)

    return minChunkSize
}

/**
 * Checks that there is enough free space at the end of the buffer,
 * and if not, tries to clear some space for it, which can result to an [IllegalArgumentException]
 * if there's not enough free space in this
 */
fun ChunkBuffer.ensureWriteSpace(writeSize: Int) {
    // Space past limit up to capacity counts as free; this throws only when both together are too
    // small.
    if ((limit - writePosition) + (capacity - limit) < writeSize) {
        throw IllegalArgumentException("Can't append buffer: not enough free space at the end")
    }

    if (writePosition + writeSize - limit > 0) {
        compact()
    }
}

/**
 * Prepend all data from [other] buffer to this buffer
 *
 * @returns the number of bytes copied
 * @throws IllegalArgumentException if there is not enough space to store [other] buffer content
 */
fun ChunkBuffer.prependBuffer(other: ChunkBuffer): Int {
    val writeSpace = other.writePosition - other.readPosition
    val readerPosition = readPosition
    // Uses only the gap before readPosition, e.g. readPosition 8 and 5 bytes gives a new
    // readPosition of 3.
    if (readerPosition < writeSpace) {
        throw IllegalArgumentException("Not enough space in the beginning to prepend bytes")
    }

    val newReadPosition = readerPosition - writeSpace

    MemoryCopy.copyTo(
        other.memory,
        memory,
        other.readPosition,
        writeSpace,
        newReadPosition
    )

    other.discard(writeSpace)
    readPosition = newReadPosition

    return writeSpace
}
