/*
 * Holds two Long values; as a plain class, it compares by identity.
 */
package app.core

class LongPair(
    val first: Long,
    val second: Long
)
