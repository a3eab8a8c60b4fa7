package app.core

/** Where a prayer item's detail comes from (PrayerItemDetailSource): built from this device, synced, marked seen. */
interface PrayerItemDetailDataSource {
    fun buildDetail(subjectId: String, wallGroupId: String, hideCached: Boolean): PrayerItemDetailUiState
    suspend fun syncWall(groupId: String): Throwable?
    suspend fun syncSubject(subjectId: String): Throwable?
    fun cacheDetail(shown: PrayerItemDetailUiState, owner: String)
}
