package app.core

/** EventLogger's timings: how often stored events are sent, how long to wait after a failed send, how many go at once. */
class EventConfig(
    val sendIntervalMillis: Long = 60_000L,
    val retryIntervalMillis: Long = 30_000L,
    val maxEventsSentOneTime: Int = 100,
)
