/*
 * Syncs the pray content module for a key, passing status entries for its feed and activities to
 * the shared pray-module sync.
 */
package app.core

private suspend fun syncPrayContent(syncBl: SyncBl, key: String, arg: Any?): SyncResult {
    return SyncBl.syncPrayModule(
        syncBl,
        syncBl.prayContentModule,
        arg,
        listOfNotNull(
            ApiStatusEntities.getFeedEntity(key),
            HomeKeyResolver.resolve(key)?.let { ApiStatusEntities.getFeedEntity(it) },
            ApiStatusEntities.getActivitiesEntity(key),
        ),
    )
}
