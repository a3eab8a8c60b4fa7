/*
 * Copies at most limit bytes into a write channel, returning the count; paired channel types copy
 * directly, others go through a pooled-buffer loop.
 */
package app.core

suspend fun BodyContent.copyTo(dst: WriteChannel, limit: Long): Long {
    require(this !== dst)
    if (limit == 0L) return 0L

    if (this is MemoryChannel && dst is MemoryChannel) {
        return dst.copyFrom(this, limit, null)
    }

    if (this is ByteBufferChannel && dst is ByteBufferChannel) {
        return ChannelUtils.copyChannel(this, dst, limit)
    }

    return copyToImpl(dst, limit)
}

internal suspend fun BodyContent.copyToImpl(dst: WriteChannel, limit: Long): Long {
    val buffer = ChunkBuffer.Pool.borrow()
    val needFlush = !dst.needsFlush()
    var copied = 0L

    try {
        while (limit - copied != 0L) {
            // Caps each read at buffer capacity or the bytes still allowed.
            buffer.setLimit(minOf(buffer.capacity.toLong(), limit - copied).toInt())
            val remaining = readBuffer(buffer)
            // End of input before the limit returns the partial count.
            if (remaining == -1) return copied
            dst.writeBuffer(buffer)
            copied += remaining

            if (needFlush && availableForRead == 0) {
                dst.flush()
            }
        }

        return copied
    } catch (cause: Throwable) {
        // Closes the destination with the failure, then rethrows.
        dst.close(cause)
        throw cause
    } finally {
        buffer.release(ChunkBuffer.Pool)
    }
}
