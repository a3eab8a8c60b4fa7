package app.core

// The distance's raw float bits go into the high 32 bits, the two flags into the low bits.
public fun packDistance(distance: Float, isInLayer: Boolean, isInExpandedBounds: Boolean = false): Long {
    // Raw bits keep NaN payloads and the sign of zero exactly.
    val bits = distance.toRawBits();
    // Bit 0 marks in-layer and bit 1 marks expanded bounds, e.g. both set gives 3.
    val flags = (if (isInLayer) 1L else 0L) or (if (isInExpandedBounds) 2L else 0L);
    return PackingUtils.pack(((bits.toLong() shl 32) or (flags and 0xFFFFFFFFL)));
}
