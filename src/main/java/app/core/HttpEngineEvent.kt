package app.core

/** One event of an http engine (a request sent, a response or a failure), as the SDK's log sink receives it. */
class HttpEngineEvent(val stage: String, val url: String, val detail: String = "") {
    fun toLogString(): String = if (detail.isEmpty()) "$stage $url" else "$stage $url: $detail"
}
