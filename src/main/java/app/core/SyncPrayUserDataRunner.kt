/*
 * Syncs the user data section through the shared pray-module sync, passing status entries for
 * notes, bookmarks, highlights, plans and settings.
 */
package app.core

private suspend fun syncPrayUserData(syncBl: SyncBl, arg: Any?): SyncResult {
    return SyncBl.syncPrayModule(
        syncBl,
        syncBl.userDataSection,
        arg,
        listOf(
            ApiStatusEntities.getNotesEntity(true),
            ApiStatusEntities.getBookmarksEntity(true),
            ApiStatusEntities.getHighlightsEntity(),
            ApiStatusEntities.getPlansEntity(),
            ApiStatusEntities.getSettingsEntity(),
        ),
    )
}
