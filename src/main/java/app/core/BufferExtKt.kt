/*
 * Writes a short at the write position, committing two bytes directly when more than two bytes
 * remain before the limit, otherwise through a prepared write head.
 */
package app.core

@Throws(BufferWriteException::class)
fun WritableBuffer.writeShort(value: Short) {
    val position = writePosition()
    if (limit() - position > 2) {
        commitWrittenUntil(position + 2)
        buffer().putShort(position, value)
    } else {
        writeShortSlow(value)
    }
}

@PublishedApi
@Throws(BufferWriteException::class)
internal fun WritableBuffer.writeShortSlow(value: Short) {
    BufferPrimitives.putShort(prepareWriteHead(2), value)
    afterHeadWrite()
}
