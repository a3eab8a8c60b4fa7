package app.core

// The group prayer members of ServiceLocator: the prayer store with the group walls and the wall sync.

/** The prayer repository over pray.db with the groups' prayer walls. */
fun ServiceLocator.prayStore(): GroupPrayStore =
    GroupPrayStore(PrayQueries(DatabaseInitializer.instance.driver("pray.db")), prayRepository())

/** The walls and practices are kept in pray.db as this device has them; there is no prayer server to fetch them from. */
object PrayWallSync {
    fun syncPrayerWall(@Suppress("UNUSED_PARAMETER") groupId: String): SyncResult = SyncResult(ResultStatus.Success)
    fun syncCurrentUser(@Suppress("UNUSED_PARAMETER") userId: String): SyncResult = SyncResult(ResultStatus.Success)
    fun syncPractice(@Suppress("UNUSED_PARAMETER") practiceId: String): SyncResult = SyncResult(ResultStatus.Success)
}

fun ServiceLocator.prayWallSyncService(): PrayWallSync = PrayWallSync
