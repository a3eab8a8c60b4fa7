package app.core

/** The data syncs the app runs per scene and per page (EpisodePlayer). */
interface SyncManager {
    suspend fun syncOnStartup()
    suspend fun syncOnForeground()
    suspend fun syncOnScheduled()
    suspend fun syncOnLogin()
    suspend fun syncOnLogout()
    suspend fun syncOnLanguageChanged()
    suspend fun syncBibleTab()
    suspend fun syncMine()
    suspend fun syncPlanTab()
    suspend fun syncGroupUnread(): Boolean
}

/**
 * The session's sync manager (SdkSessionStart sets it) over the SDK's sync hub: each scene and page runs the hub's round of
 * the data the server says changed; the pages and the login first send the user's changed records of their kinds.
 */
class SessionSyncManager(private val sync: SyncBusinessLogic) : SyncManager {
    private var groupUnread = -1

    override suspend fun syncOnStartup() = sync.syncChangedData()
    override suspend fun syncOnForeground() = sync.syncChangedData()
    override suspend fun syncOnScheduled() = sync.syncChangedData()
    override suspend fun syncOnLogin() { sync.syncNotes(); sync.syncHighlights(); syncPlanTab() }
    override suspend fun syncOnLogout() = sync.syncChangedData()
    override suspend fun syncOnLanguageChanged() = sync.syncChangedData()
    override suspend fun syncBibleTab() = sync.syncChangedData()
    override suspend fun syncMine() { sync.syncNotes(); sync.syncHighlights(); sync.syncChangedData() }
    override suspend fun syncPlanTab() { sync.syncPlans(); sync.syncStartedPlans(); sync.syncChangedData() }

    /** True when the number of join requests waiting for the user changed since the last call. */
    override suspend fun syncGroupUnread(): Boolean {
        val now = ServiceLocator.groupBl.unreadMessageCount()
        return (now != groupUnread).also { groupUnread = now }
    }
}
