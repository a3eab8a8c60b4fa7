/*
 * Syncs prayer frames, bring options and topics from the server into the prayer content
 * repository, running one task per language or frame id found in the API status entries.
 * runSyncTasks reads the keys for each API type through collectExtraInfo and wraps each fetch in
 * runTask against one shared round result. The three private sync methods share one shape: read
 * the stored sync key, fetch, save, then report whether any items came back. A single data-changed
 * notification is sent at the end of a round if any fetch returned items.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.constants.PrayContentSyncDataType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

class PrayContentSyncModule(
    syncBl: SyncBusinessLogic
) : SyncModule(syncBl) {

    override val scope: IoDispatcher = AppDispatchers.io()

    /**
     * The three API types this module handles; runSyncTasks takes the per-type keys for each of
     * them from the status entries.
     */
    override val syncApiTypes: Set<ApiType> = setOf(
        ApiType.PrayFrame,
        ApiType.PrayBringOption,
        ApiType.PrayTopic,
    )

    override fun mergeRoundResult(tasks: Collection<ApiStatusEntity>, roundResult: SyncResult): SyncResult {
        return SyncTaskFactory.mergeResult(tasks, roundResult)
    }

    /**
     * Nothing is uploaded; this module only pulls content down.
     */
    override suspend fun uploadChanges() = Unit

    override suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        val roundResult = SyncResult.create()
        // Logged-out users get an empty result and no task is run.
        if (!userState.isLoggedIn()) return roundResult

        val repository = dataRepository.prayContentRepository()
        val hasUpdate = roundResult.updateFlags()

        // A flag that is already set stays set across languages and frames.
        collectExtraInfo(apiStatusList, ApiType.PrayFrame)
            .forEach { language ->
                runTask(roundResult, listOf(SyncTaskFactory.prayFrameTask(language))) {
                    // The sync call sits left of the OR so it always runs; with the old flag
                    // first, a true flag from "en" would short-circuit and skip syncing "fr".
                    hasUpdate.framesUpdated = syncFrames(repository, language) || hasUpdate.framesUpdated
                }
            }
        collectExtraInfo(apiStatusList, ApiType.PrayBringOption)
            .forEach { language ->
                runTask(roundResult, listOf(SyncTaskFactory.prayBringOptionTask(language))) {
                    hasUpdate.bringOptionsUpdated = syncBringOptions(repository, language) || hasUpdate.bringOptionsUpdated
                }
            }
        // Topic tasks are keyed by frame id rather than by language.
        collectExtraInfo(apiStatusList, ApiType.PrayTopic)
            .forEach { frameId ->
                runTask(roundResult, listOf(SyncTaskFactory.prayTopicTask(frameId))) {
                    hasUpdate.topicsUpdated = syncTopics(repository, frameId) || hasUpdate.topicsUpdated
                }
            }

        // One notification per round, however many languages or frames reported new items.
        if (hasUpdate.framesUpdated || hasUpdate.bringOptionsUpdated || hasUpdate.topicsUpdated) {
            notifier.notifyDataChanged(DataType.PrayContent, 1)
        }
        return roundResult
    }

    /**
     * Keeps the extraInfo of entries matching apiType, dropping null or empty values and
     * duplicates; e.g. PrayFrame entries "en", "en", null give {"en"}.
     */
    fun collectExtraInfo(
        apiStatusList: Set<ApiStatusEntity>,
        apiType: ApiType,
    ): Set<String> =
        apiStatusList
            .filter { it.apiTypeEnum == apiType }
            .mapNotNull { it.extraInfo?.takeIf { s -> s.isNotEmpty() } }
            .toSet()

    private suspend fun syncFrames(
        repository: PrayContentRepository,
        language: String,
    ): Boolean {
        if (!userState.isLoggedIn()) return false
        val syncKey = repository.getSyncKey(
            syncDataType = PrayContentSyncDataType.Frame,
            extraInfo = language,
        )
        val framework = belteLixApi.fetchFrameworkList(language, syncKey)
        // Checked again after the network call so nothing is saved if the user logged out while it
        // ran.
        if (!userState.isLoggedIn()) return false
        // A null response or null items throws; an empty list is still saved but reports no
        // update.
        val items = framework?.items
            ?: throw DisplayableException("framework/list 缺少 data/items")
        repository.saveFrameworks(language, framework)
        return items.isNotEmpty()
    }

    private suspend fun syncBringOptions(
        repository: PrayContentRepository,
        language: String,
    ): Boolean {
        if (!userState.isLoggedIn()) return false
        val syncKey = repository.getSyncKey(
            syncDataType = PrayContentSyncDataType.BringOption,
            extraInfo = language,
        )
        val bringList = belteLixApi.fetchBringList(language, syncKey)
        if (!userState.isLoggedIn()) return false
        val items = bringList?.items
            ?: throw DisplayableException("bring/list 缺少 data/items")
        repository.saveBringOptions(language, bringList)
        return items.isNotEmpty()
    }

    private suspend fun syncTopics(
        repository: PrayContentRepository,
        frameId: String,
    ): Boolean {
        if (!userState.isLoggedIn()) return false
        // Topics pass the frame id as extraKey, whereas frames and bring options pass the language
        // as extraInfo.
        val syncKey = repository.getSyncKey(
            syncDataType = PrayContentSyncDataType.Topic,
            extraKey = frameId,
        )
        val topicList = belteLixApi.fetchTopicList(frameId, syncKey)
        if (!userState.isLoggedIn()) return false
        val items = topicList?.items
            ?: throw DisplayableException("topic/list 缺少 data/items")
        repository.saveTopics(frameId, topicList)
        return items.isNotEmpty()
    }
}
