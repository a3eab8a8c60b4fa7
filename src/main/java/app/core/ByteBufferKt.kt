/*
 * Wraps one ByteBuffer in a single-buffer pool and returns a packet holding the borrowed chunk,
 * reset for reading.
 */
package app.core

import java.nio.ByteBuffer

fun wrapByteBuffer(bb: ByteBuffer, release: (ByteBuffer) -> Unit): BufferPacket {
    val pool = createByteBufferSource(bb, release)
    val buf = pool.borrow()
    buf.resetForRead()
    return BufferPacket(buf, pool)
}

fun createByteBufferSource(bb: ByteBuffer, release: (ByteBuffer) -> Unit): ObjectPool<BufferChunk> {
    return SingleBufferPool(bb, release)
}
