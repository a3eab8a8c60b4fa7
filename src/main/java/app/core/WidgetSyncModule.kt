/*
 * Pulls widget containers, widget details, container versions and page containers from the server
 * in pages and stores them through the system repository. runSyncTasks uses the API statuses it
 * receives to pick which of the four update methods run, and all of them share one SyncResult.
 * Each update method reads its last stored key, fetches rows after it, saves any non-empty page,
 * moves its local key forward and counts rows. It then notifies once if anything arrived. Nothing
 * is uploaded.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity
import com.beltelix.app.wedevotebible.network.model.ResponsePageContainer
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetContainer
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetContainerVersion
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetDetail

class WidgetSyncModule(syncBl: SyncBusinessLogic) : SyncModule(syncBl) {
    /**
     * runSyncTasks only checks for these four types, so any other status in apiStatusList is
     * ignored.
     */
    override val syncApiTypes: Set<ApiType> = setOf(
        ApiType.V3HomeWidget, ApiType.V3HomeWidgetContainer, ApiType.V3HomeWidgetVersion, ApiType.V3PageContainer
    )

    /**
     * Because this is a getter, systemRepository is read again on every access, and checkNotNull
     * throws IllegalStateException with this message if it is null. That throw happens inside the
     * handleResultException block that made the call.
     */
    private val widgetRepository get() = checkNotNull(dataRepository.systemRepository) { "system.wd is not installed" }

    override suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        // Starts as success and is returned even when some types failed, since failures are
        // recorded into this same object.
        val result = SyncResult.success()
        // Only each status's type matters here: a duplicate type still runs once, and an empty set
        // runs nothing.
        val apiTypes = apiStatusList.map { it.apiTypeEnum }
        // Each type is synced in its own handleResultException, so a failure in one is recorded in result and
        // the later types still run. The order runs containers, details, versions, then page
        // containers.
        if (apiTypes.contains(ApiType.V3HomeWidgetContainer)) handleResultException(result) { updateWidgetContainer(result) }
        if (apiTypes.contains(ApiType.V3HomeWidget)) handleResultException(result) { updateWidgetDetail(result) }
        if (apiTypes.contains(ApiType.V3HomeWidgetVersion)) handleResultException(result) { updateWidgetVersion(result) }
        if (apiTypes.contains(ApiType.V3PageContainer)) handleResultException(result) { updatePageContainer(result) }
        return result
    }

    private suspend fun updatePageContainer(result: SyncResult) {
        var countPageContainers = 0
        var lastPageContainerSyncKey = widgetRepository.getLastSyncTime()
        // The block returns true after storing a non-empty page and false when the server has
        // nothing past the current key; a null response counts as empty.
        RetryRunner.run("page container", -1) {
            val res: List<ResponsePageContainer> = belteLixApi.fetchPageContainers(lastPageContainerSyncKey) ?: emptyList()
            if (res.isNotEmpty()) {
                widgetRepository.savePageContainers(res)
                countPageContainers += res.size
                // Reassigning the captured key makes any later pass of this block ask for rows
                // after the page just saved, not the starting key again.
                lastPageContainerSyncKey = maxSyncKey(res, lastPageContainerSyncKey) { it.syncKey }
                return@run true
            }
            return@run false
        }
        // Fires once per sync with the total, e.g. pages of 50 and 20 rows report 70, and not at
        // all when nothing arrived.
        if (countPageContainers > 0) {
            notifier.dataChanged(DataType.PageContainer, countPageContainers)
        }
    }

    private suspend fun updateWidgetDetail(result: SyncResult) {
        var countWidgetDetails = 0
        var lastWidgetDetailSyncKey = widgetRepository.getLastDetailSyncKey()
        // Same loop as updatePageContainer, but starting from getLastDetailSyncKey.
        RetryRunner.run("widget detail", -1) {
            val widgetDetails: List<ResponseWidgetDetail> = belteLixApi.fetchWidgetDetails(lastWidgetDetailSyncKey) ?: emptyList()
            if (widgetDetails.isNotEmpty()) {
                widgetRepository.saveWidgetDetails(widgetDetails)
                countWidgetDetails += widgetDetails.size
                lastWidgetDetailSyncKey = maxSyncKey(widgetDetails, lastWidgetDetailSyncKey) { it.syncKey }
                return@run true
            }
            return@run false
        }
        if (countWidgetDetails > 0) {
            notifier.dataChanged(DataType.WidgetDetail, countWidgetDetails)
        }
    }

    private suspend fun updateWidgetContainer(result: SyncResult) {
        var countWidgetContainers = 0
        var lastWidgetContainerSyncKey = widgetRepository.getLastContainerSyncKey()
        // Same loop, starting from getLastContainerSyncKey.
        RetryRunner.run("widget container", -1) {
            val widgetContainers: List<ResponseWidgetContainer> = belteLixApi.fetchWidgetContainers(lastWidgetContainerSyncKey) ?: emptyList()
            if (widgetContainers.isNotEmpty()) {
                widgetRepository.saveWidgetContainers(widgetContainers)
                countWidgetContainers += widgetContainers.size
                lastWidgetContainerSyncKey = maxSyncKey(widgetContainers, lastWidgetContainerSyncKey) { it.syncKey }
                return@run true
            }
            return@run false
        }
        if (countWidgetContainers > 0) {
            notifier.dataChanged(DataType.WidgetContainer, countWidgetContainers)
        }
    }

    private suspend fun updateWidgetVersion(result: SyncResult) {
        var countWidgetContainerVersions = 0
        var lastWidgetVersionSyncKey = widgetRepository.getLastVersionSyncKey()
        RetryRunner.run("container version", -1) {
            val widgetContainerVersions: List<ResponseWidgetContainerVersion> = belteLixApi.fetchWidgetVersions(lastWidgetVersionSyncKey) ?: emptyList()
            if (widgetContainerVersions.isNotEmpty()) {
                widgetRepository.saveWidgetContainerVersions(widgetContainerVersions)
                countWidgetContainerVersions += widgetContainerVersions.size
                lastWidgetVersionSyncKey = maxSyncKey(widgetContainerVersions, lastWidgetVersionSyncKey) { it.syncKey }
                return@run true
            }
            return@run false
        }
        if (countWidgetContainerVersions > 0) {
            // Version rows are counted on their own but reported under DataType.WidgetContainer.
            notifier.dataChanged(DataType.WidgetContainer, countWidgetContainerVersions)
        }
    }

    /**
     * This override does nothing, so this module sends nothing to the server.
     */
    override suspend fun syncChanges() {
        // Nothing to upload
    }
}
