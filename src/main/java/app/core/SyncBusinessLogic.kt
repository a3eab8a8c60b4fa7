package app.core

import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusEntity
import kotlinx.coroutines.CoroutineScope

/**
 * The sync hub of the business SDK: what the sync modules share, and the upload of the signed-in user's changed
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
    downloadBl: ResourceDownloads,
    bibleRepository: BibleRepository,
    planBl: PlanBl,
    feedbackBl: FeedbackBl,
    scope: CoroutineScope,
) {
    private var channelStatusUpdater: (List<SubscribedChannelStatusEntity>) -> Unit = {}

    fun setChannelStatusUpdater(updater: (List<SubscribedChannelStatusEntity>) -> Unit) {
        channelStatusUpdater = updater
    }

    suspend fun syncNotes() = upload("note", { it.loadNoteRecordsPage(20) }, CloudSyncMapper::encodeNotes)
    suspend fun syncHighlights() = upload("highlight", { it.loadHighlightRecords(20) }, CloudSyncMapper::encodeHighlights)
    suspend fun syncPlans() = upload("plan", { it.loadPlanSyncRecords(50) }, CloudSyncMapper::encodePlans)
    suspend fun syncStartedPlans() = upload("startedplan", { it.loadStartedPlanSyncRecords(50) }, CloudSyncMapper::encodeStartedPlans)

    /** Sends the changed records of [type] page by page (at most 100 pages); the server's answers mark them synced. */
    private suspend fun <T> upload(type: String, load: (UserRecordsRepository) -> List<T>, encode: (List<T>, String) -> String) {
        if (!sessionManager.isLoggedIn()) return
        val repository = dbCache.getCurrentUserDatabase()
        repeat(100) {
            val records = load(repository)
            if (records.isEmpty()) return
            val detailStatuses = records.filterIsInstance<com.beltelix.app.wedevotebible.model.StartedPlanSyncRecord>()
                .associate { it.cloud.dataId to it.detailStatus }
            val answers = belteLixApi.postUserRecords(encode(records, sdkConfig.platform.appVersion()), if (type == "startedplan" || type == "plan") 1 else 0)
            val results = CloudSyncMapper.toUploadResults(answers.orEmpty(), detailStatuses)
            if (results.isEmpty()) return
            repository.saveUploadResults(type, results)
        }
    }
}
