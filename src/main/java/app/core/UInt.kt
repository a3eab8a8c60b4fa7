package app.core

/**
 * An unsigned 32-bit value stored in an [Int].
 */
@JvmInline
value class UInt(private val data: Int) : Comparable<UInt> {
    companion object

    override fun compareTo(other: UInt): Int {
        return UnsignedCompare.compare(this.data, other.data);
    }

    override fun toString(): String {
        // Masks to 32 bits so negative data prints unsigned, e.g. -1 gives 4294967295.
        return (data.toLong() and 0xFFFFFFFFL).toString()
    }
}
