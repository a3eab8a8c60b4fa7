package app.core

import java.util.Random

abstract class RandomAdapter : RandomSourceBase() {
    /**
     * Each call draws a fresh 32-bit int and keeps only its upper bitCount bits.
     */
    override fun nextBits(bitCount: Int): Int = random.nextInt().takeUpperBits(bitCount)

    /**
     * The array is filled in place and the same instance is returned.
     */
    override fun nextBytes(array: ByteArray): ByteArray {
        random.nextBytes(array)
        return array
    }

    override fun nextDouble(): Double = random.nextDouble()

    override fun nextInt(): Int = random.nextInt()

    override fun nextInt(until: Int): Int = random.nextInt(until)

    override fun nextLong(): Long = random.nextLong()

    abstract val random: Random
}
