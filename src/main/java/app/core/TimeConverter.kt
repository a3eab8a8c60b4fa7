/*
 * Wraps a millisecond timeout in a LongValueHolder through createLongValueHolder.
 */
package app.core

object TimeConverter {
    @JvmStatic
    fun toDuration(timeoutMillis: Long): LongValueHolder = createLongValueHolder(timeoutMillis)
}
