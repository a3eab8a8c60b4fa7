/*
 * Holds a result of type ty3.c paired with a Long date, as an immutable data class.
 */
package app.core

data class CachedCustomerEphemeralKey(
    val result: ty3.c<zy3>,
    val date: Long,
)
