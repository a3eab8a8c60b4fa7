package app.core

import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusEntity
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
    private val groups = GlobalSyncModule(this)

    /** The sync modules; each takes the kinds of data it syncs (its syncApiTypes) from the server's API status list. */
    private val modules: List<SyncModule> = listOf(SystemSyncModule(this), userRecords, WidgetSyncModule(this),
        UserResourceSyncModule(this, userResourceBl, downloadBl, bibleRepository), PlanSyncModule(this), ResourceSyncModule(this), DevotionCmsSyncModule(this), HomeWidgetSyncModule(this), groups)

    /** Asks the server which kinds of data changed and has each module sync those it takes (SDKSingleton starts it). */
    suspend fun syncChangedData() {
        val statuses = belteLixApi.fetchApiStatus().orEmpty()
        modules.forEach { it.enqueueNeedSyncApiStatuses(statuses, false); it.syncData(false) }
        // The user's group plans (the work of the first commit's GroupPlanSyncModule, which LocalPlanStore does), laid out on the catalogue the modules brought.
        if (statuses.any { it.apiTypeEnum == ApiType.GroupPlan }) runCatching { ServiceLocator.groupPlanBl.syncGroupPlans() }.onFailure { AppLogger.error("group plan sync failed", it, "Sync") }
    }

    fun setChannelStatusUpdater(updater: (List<SubscribedChannelStatusEntity>) -> Unit) {
        channelStatusUpdater = updater
    }

    suspend fun syncNotes() = syncRecords(UserRecordType.Note)
    suspend fun syncHighlights() = syncRecords(UserRecordType.Highlight)
    suspend fun syncPlans() = syncRecords(UserRecordType.Plan)
    suspend fun syncStartedPlans() = syncRecords(UserRecordType.StartedPlan)

    /** The user records module syncs [kind]: the changed records go up, and when any did, the server's records of that kind come down. */
    private suspend fun syncRecords(kind: UserRecordType) {
        userRecords.enqueueNeedSyncApiStatus(ApiStatusEntity(ApiType.UserRecords.value, kind.typeName()), isEnqueueWhenSyncingIt = true)
        userRecords.syncData(true)
    }

    /** The groups store's syncs (GroupBl.syncAll, syncGroupListOnly, syncGroupData): the group list module takes [statuses] (the list, groups' members). */
    suspend fun syncGroups(statuses: List<ApiStatusEntity>): SyncResult {
        groups.enqueueNeedSyncApiStatuses(statuses, isEnqueueWhenSyncingIt = true)
        return groups.syncData(true)
    }

    private val playbackHistory = PlaybackHistorySyncModule(this)

    /** HistoryManager's delete of [userId]'s played episode [historyId]: the play-history module's delete pass. */
    suspend fun syncHistory(historyId: String, userId: String) = playbackHistory.deleteAndSync(historyId, userId)

    /** HistoryManager's report after a play: the play-history module sends [userId]'s unsent plays and takes the server's history. */
    suspend fun verifyUserId(userId: String) = playbackHistory.reportAndSync(userId)
}
