/*
 * Holds the outcome of parsing an Instant, either epoch seconds with nanoseconds or an error text,
 * and defers any failure until toInstant. That call throws InstantFormatException for errors and
 * for seconds outside Instant's range.
 */
package app.core

internal sealed interface InstantParseResult {
    fun toInstant(): Instant

    class EpochInstant(
        val epochSeconds: Long,
        val nanosecondsOfSecond: Int,
    ) : InstantParseResult {
        override fun toInstant(): Instant =
            with(Instant) {
                if (epochSeconds < MIN.epochSeconds || epochSeconds > MAX.epochSeconds)
                    throw InstantFormatException("The parsed date is outside the range representable by Instant (Unix epoch second $epochSeconds)")
                fromEpochSeconds(epochSeconds, nanosecondsOfSecond)
            }
    }

    class ParseError(
        val error: String,
        val input: CharSequence,
    ) : InstantParseResult {
        override fun toInstant(): Instant {
            // The input passes through truncateForErrorMessage with a limit of 64 before it is
            // quoted.
            throw InstantFormatException("$error when parsing an Instant from \"${truncateForErrorMessage(input, 64)}\"")
        }
    }
}
