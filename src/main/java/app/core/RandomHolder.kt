/*
 * Gives each thread its own Random, created on first get.
 */
package app.core

import java.util.Random

internal class RandomHolder : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
