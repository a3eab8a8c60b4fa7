package app.core

// Packed values hold x/width as float bits in the high 32 bits and y/height in the low 32 bits.
fun rectFromPoints(topLeft: Long, bottomRight: Long): Rect2 {
    return Rect2(
        Float.fromBits((topLeft shr 32).toInt()),
        Float.fromBits((topLeft and 0xFFFFFFFF).toInt()),
        Float.fromBits((bottomRight shr 32).toInt()),
        Float.fromBits((bottomRight and 0xFFFFFFFF).toInt())
    )
}

/**
 * Unlike rectFromPoints, size is added to the offset, e.g. offset (10, 20) with size (30, 40)
 * gives right 40, bottom 60.
 */
fun rectFromOffsetAndSize(offset: Long, size: Long): Rect2 {
    val x = (offset shr 32).toInt()
    val y = (offset and 0xFFFFFFFF).toInt()
    val w = (size shr 32).toInt()
    val h = (size and 0xFFFFFFFF).toInt()
    // Bits are reinterpreted, not converted, so each half must already hold float bits.
    val fx = Float.fromBits(x)
    val fy = Float.fromBits(y)
    return Rect2(
        fx,
        fy,
        fx + Float.fromBits(w),
        fy + Float.fromBits(h)
    )
}
