package app.core

/**
 * Writes [byteCount] bytes from [source] into this writer, moving on to a new segment whenever the current one is full.
 */
fun BufferWriter.copyFrom(source: ReadBuffer, byteCount: Int = source.limit - source.position) {
    // Requests at least one free byte per segment; each pass copies up to the room left, then asks
    // for a next segment.
    var destination: SegmentBuffer = prepareWrite(1, null)
    try {
        var remaining = byteCount
        while (true) {
            val bytesToWrite = minOf(remaining, destination.limit - destination.writePosition)
            SegmentOps.copyFromBuffer(destination, source, bytesToWrite)
            remaining -= bytesToWrite
            // A zero or negative byteCount still copies nothing and returns after one pass.
            if (remaining <= 0) {
                return
            }
            destination = prepareWrite(1, destination)
        }
    } finally {
        finishWrite()
    }
}

/**
 * Writes [byteCount] bytes of [src], starting at [offset], into this writer.
 */
fun BufferWriter.writeBytes(src: ByteArray, offset: Int = 0, byteCount: Int = src.size - offset) {
    var destination: SegmentBuffer = prepareWrite(1, null)
    try {
        var remaining = byteCount
        // Tracks the position in src so each segment continues where the previous one stopped.
        var currentOffset = offset
        while (true) {
            val bytesToWrite = minOf(remaining, destination.limit - destination.writePosition)
            SegmentOps.copyFromArray(destination, src, currentOffset, bytesToWrite)
            currentOffset += bytesToWrite
            remaining -= bytesToWrite
            if (remaining <= 0) {
                return
            }
            destination = prepareWrite(1, destination)
        }
    } finally {
        finishWrite()
    }
}
