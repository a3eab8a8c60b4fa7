/*
 * Default polling waits 1750 ms, then retries up to 180 times every 250 ms.
 */
package app.core

import kotlin.time.Duration.Companion.seconds

data class PollTimingOptions (
    val initialDelayMs: Long = 1.75.seconds.inWholeMilliseconds,
    val maxNumberOfRetries: Int = 3*60, // 45 seconds total
    val retryInterval: Long = 0.25.seconds.inWholeMilliseconds
)
