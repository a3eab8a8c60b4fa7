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
