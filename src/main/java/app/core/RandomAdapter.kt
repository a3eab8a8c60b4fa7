/*
 * Adapts a java.util.Random, supplied by the subclass, to the kotlin.random.Random API by
 * forwarding each call.
 */
package app.core

import java.util.Random

abstract class RandomAdapter : kotlin.random.Random() {
    /**
     * Keeps the top bitCount bits of one nextInt; for example, bitCount 4 shifts right by 28,
     * leaving a value from 0 to 15.
     */
    override fun nextBits(bitCount: Int): Int = random.nextInt().takeUpperBits(bitCount)

    override fun nextBytes(array: ByteArray): ByteArray {
        // Fills the caller's array in place and returns that same array.
        random.nextBytes(array)
        return array
    }

    override fun nextDouble(): Double = random.nextDouble()

    override fun nextInt(): Int = random.nextInt()

    override fun nextInt(until: Int): Int = random.nextInt(until)

    override fun nextLong(): Long = random.nextLong()

    abstract val random: Random
}

/** The upper [bitCount] bits of this Int, as kotlin.random takes them (0 when [bitCount] is 0). */
private fun Int.takeUpperBits(bitCount: Int): Int = this.ushr(32 - bitCount) and (-bitCount).shr(31)
