package app.core

/**
 * The prayer home sync: brings the server's prayer data for a language into pray.db. The app's
 * network layer for prayer (BelteLixApi's pray calls) is not in the build yet, so the sync fails
 * and the screens keep showing what pray.db holds.
 */
object PraySync {
    suspend fun syncHome(language: String): SyncResult =
        SyncResult(ResultStatus.Failed, IllegalStateException("prayer sync for '$language' is not available"))
}
