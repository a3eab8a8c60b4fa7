package app.core

/**
 * Reads characters into [buffer] starting at [bufferOffset].
 */
public fun interface CharReader {
    /**
     * Returns the number of characters actually stored, which may be fewer than count.
     */
    public fun read(buffer: CharArray, bufferOffset: Int, count: Int): Int
}
