/*
 * Feeds nanosecond input to a millisecond callback by integer division, e.g. 2,999,999 ns becomes
 * 2 ms.
 */
package app.core

class NanosToMillis(private val function: Function1<Long, Any>) : Function1<Any?, Any?> {
    fun toMillis(nanos: Long): Any = function(nanos / 1000000L)

    /**
     * The cast throws for null or for any value that is not a Number.
     */
    override fun invoke(nanos: Any?): Any =
        toMillis((nanos as Number).toLong())
}
