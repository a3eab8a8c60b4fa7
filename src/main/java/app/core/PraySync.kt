package app.core

/**
 * The prayer home sync: brings the server's prayer frames for a language into the prayer
 * repository; the rest of the prayer data stays what pray.db holds.
 */
object PraySync {
    suspend fun syncHome(language: String): SyncResult = try {
        ServiceLocator.prayRepository().fetchFrames(language)
        SyncResult(ResultStatus.Success)
    } catch (e: Exception) {
        SyncResult(ResultStatus.Failed, e)
    }

    /** An item lives in pray.db as this device keeps it; there is no prayer server to fetch it from. */
    fun syncSubject(@Suppress("UNUSED_PARAMETER") subjectId: String): SyncResult = SyncResult(ResultStatus.Success)
}
