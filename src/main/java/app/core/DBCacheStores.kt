package app.core

// The SDK cache's user stores by identity: userrecords.wd and user_history.wd (what AnonymousDataMigrator and HistoryManager open).

/** [identity]'s userrecords.wd ("Anonymous": this device's), made from its schema when missing. */
internal fun DBCache.getUserStoreFor(identity: String): UserRecordsRepository = DatabasePaths.userDatabasePath(sdkConfig, identity).let { path ->
    open(path, { UserRecordsRepository(sdkConfig, path, true).also { it.initializeDatabase() } }, { it.resetDatabase() })
}
internal fun DBCache.getDefaultUserStore(): UserRecordsRepository = getUserStoreFor(sdkConfig.prefs.getUid())
fun DBCache.closeUserStore(path: String) = invalidateDatabasePath(path)

/** [userId]'s played episodes (user_history.wd), made from its schema when missing. */
internal fun DBCache.getJournalStore(userId: String): PlayHistoryRepository = buildHistoryDbPath(sdkConfig, userId).let { path ->
    open(path, { PlayHistoryRepository(sdkConfig, path, true) }, { it.close() })
}
internal fun DBCache.getDefaultPlayHistoryStore(): PlayHistoryRepository = getJournalStore(sdkConfig.prefs.getUid())
fun DBCache.closeJournalStore(path: String) = invalidateDatabasePath(path)
internal fun DBCache.playEpisodeDao(): PlayHistoryRepository = getDefaultPlayHistoryStore()
internal fun DBCache.readHistoryDao(): UserRecordsRepository = getDefaultUserStore()
