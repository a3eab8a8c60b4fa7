package app.core

import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusEntity
import com.beltelix.app.wedevotebible.network.model.PlaybackHistoryDeleteRequest
import com.beltelix.app.wedevotebible.network.model.PlaybackHistoryReportItem
import com.beltelix.app.wedevotebible.network.model.PlaybackHistoryReportRequest
import com.beltelix.app.wedevotebible.network.model.ResponsePlaybackHistory
import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

/**
 * The sync hub of the business SDK: what the sync modules share, and the sync of the signed-in user's changed
 * notes, highlights, plans and started plans that the SDK's sync task asks for by kind.
 */
class SyncBusinessLogic(
    val sdkConfig: SdkConfig,
    val dbCache: DBCache,
    val belteLixApi: BelteLixApi,
    val entityMapper: EntityMapper,
    val devotionalChannelDao: DevotionalChannelDao,
    val notificationCenter: NotificationCenter,
    val sessionManager: SessionBl,
    userResourceBl: UserResourceBl,
    downloadBl: DownloadBl2,
    bibleRepository: BibleRepository,
    planBl: PlanBl,
    feedbackBl: FeedbackBl,
    scope: CoroutineScope,
) {
    private var channelStatusUpdater: (List<SubscribedChannelStatusEntity>) -> Unit = {}

    /** The API types whose queued tasks make a module's round urgent (SyncModule.priority); none is. */
    val highPriorityApiTypes: Set<ApiType> = emptySet()

    /** A module has finished its round (SyncModule.onSyncFinished); nothing here waits on the modules together. */
    fun onModuleSyncFinished(dispatcher: CoroutineDispatcher) {}

    private val userRecords = UserRecordsSyncModule(this, ServiceLocator.groupPlanBl, feedbackBl)

    /** The sync modules; each takes the kinds of data it syncs (its syncApiTypes) from the server's API status list. */
    private val modules: List<SyncModule> = listOf(SystemSyncModule(this), userRecords, WidgetSyncModule(this),
        UserResourceSyncModule(this, userResourceBl, downloadBl, bibleRepository), PlanSyncModule(this))

    /** Asks the server which kinds of data changed and has each module sync those it takes (SDKSingleton starts it). */
    suspend fun syncChangedData() {
        val statuses = belteLixApi.fetchApiStatus().orEmpty()
        modules.forEach { it.enqueueNeedSyncApiStatuses(statuses, false); it.syncData(false) }
    }

    fun setChannelStatusUpdater(updater: (List<SubscribedChannelStatusEntity>) -> Unit) {
        channelStatusUpdater = updater
    }

    suspend fun syncNotes() = syncRecords(SyncDataType2.Note)
    suspend fun syncHighlights() = syncRecords(SyncDataType2.Highlight)
    suspend fun syncPlans() = syncRecords(SyncDataType2.Plan)
    suspend fun syncStartedPlans() = syncRecords(SyncDataType2.StartedPlan)

    /** The user records module syncs [kind]: the changed records go up, and when any did, the server's records of that kind come down. */
    private suspend fun syncRecords(kind: SyncDataType2) {
        userRecords.enqueueNeedSyncApiStatus(ApiStatusEntity(ApiType.UserRecords.value, kind.typeName()), isEnqueueWhenSyncingIt = true)
        userRecords.syncData(true)
    }

    /** Deletes [userId]'s played episode [historyId] on the server, after sending the unsent plays, and takes the server's history (deleteAndSync). */
    suspend fun syncHistory(historyId: String, userId: String) {
        val store = playHistoryOf(userId) ?: throw IllegalStateException("播放历史删除过程中登录状态已变化")
        val episode = store.getEpisode(historyId) ?: throw IllegalArgumentException("播放历史不存在: $historyId")
        reportPlays(store)
        pullPlays(store)
        belteLixApi.deletePlaybackHistory(PlaybackHistoryDeleteRequest(listOf(episode.episodeId), store.getSyncCursor().lastUpdateTime, UUID.randomUUID().toString()))
        pullPlays(store)
    }

    /** Sends [userId]'s unsent plays (a failure does not stop the pull) and takes the server's play history, while [userId] is signed in (reportAndSync). */
    suspend fun verifyUserId(userId: String) {
        val store = playHistoryOf(userId) ?: return
        try { reportPlays(store) } catch (e: Exception) { if (e is CancellationException) throw e }
        pullPlays(store)
    }

    private fun playHistoryOf(userId: String) =
        if (userId.isNotBlank() && sessionManager.isLoggedIn() && sessionManager.currentUserId() == userId) dbCache.getJournalStore(userId) else null

    /** The server keeps a reported play under its own history id, so a sent row is dropped here and comes back by the pull. */
    private suspend fun reportPlays(store: PlayHistoryRepository) {
        while (true) {
            val pending = store.getPendingEpisodes()
            if (pending.isEmpty()) return
            val seen = store.getSyncCursor().lastUpdateTime
            belteLixApi.reportPlaybackHistory(PlaybackHistoryReportRequest(nowMillis(), items = pending.map { it.toReportItem(seen) }))
            pending.forEach { store.deleteHistory(it.historyId) }
        }
    }

    private suspend fun pullPlays(store: PlayHistoryRepository) {
        var cursor = store.getSyncCursor()
        repeat(100) {
            val page = belteLixApi.pullPlayHistory(cursor.lastUpdateTime, cursor.lastHistoryId) ?: return
            val next = SyncCursor(page.nextSyncKey ?: return, page.nextHistoryId.orEmpty())
            store.importRecordsWithCursor(page.list.orEmpty().map { it.toRecord() }, next)
            if (page.hasMore != true || next == cursor) return
            cursor = next
        }
    }
}

private fun PlayEpisodeEntity.toReportItem(seenSyncKey: Long) = PlaybackHistoryReportItem(
    UUID.randomUUID().toString(), episodeId, if (completed) "complete" else "progress", position / 1000, duration / 1000,
    if (duration > 0) (position * 100 / duration).toInt() else 0, position / 1000, lastUpdateTime, seenSyncKey,
)

private fun ResponsePlaybackHistory.toRecord() = SyncedPlayEpisodeRecord(
    historyId.orEmpty(), episodeId ?: 0L, (playedAt ?: 0L) / 86_400_000L, title.orEmpty(), channelTitle.orEmpty(), mediaType.orEmpty(),
    image.orEmpty(), (positionSec ?: 0L) * 1000, (durationSec ?: 0L) * 1000, completed == true, deleted == true, syncKey ?: 0L, playedAt ?: 0L,
)
