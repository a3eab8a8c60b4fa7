package app.core

import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class CachedCustomerEphemeralKey(
    val customerId: String,
    val customerSessionClientSecret: String,
    val ephemeralKey: String,
    val expiresAt: Int
) {
    // True when the key expires within five minutes of the given time.
    fun isNearExpiry(currentTimeInMillis: Long): Boolean =
        expiresAt - currentTimeInMillis.toDuration(DurationUnit.MILLISECONDS).inWholeSeconds <=
            5.toDuration(DurationUnit.MINUTES).inWholeSeconds
}
