/*
 * Supplies the calling thread's own Random through the random property.
 */
package app.core

import java.util.Random

private class RandomSource : RandomAdapter() {
    private val randomHolder = RandomHolder()
    override val random: Random get() = randomHolder.get()
}
