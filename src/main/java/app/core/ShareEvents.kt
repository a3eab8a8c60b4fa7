package app.core

/** Shares recorded with the user's reading records (ReadingTracker). */
object ShareEvents {
    fun logShareAsText() = ReadingTracker.record("share_as_text", 1)
}
