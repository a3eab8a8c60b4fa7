package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity
import com.beltelix.app.wedevotebible.network.model.ResponsePageContainer
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetContainer
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetContainerVersion
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetDetail

class WidgetSyncModule(syncBl: SyncBusinessLogic) : SyncModule(syncBl) {
    override val syncApiTypes: Set<ApiType> = setOf(
        ApiType.V3HomeWidget, ApiType.V3HomeWidgetContainer, ApiType.V3HomeWidgetVersion, ApiType.V3PageContainer
    )

    override suspend fun doSyncData(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        val result = SyncResult.success()
        // Only the API types present in apiStatusList are synced. Types absent from the set are
        // skipped.
        val apiTypes = apiStatusList.map { it.getApiTypeEnum() }
        // Each type is synced in its own tryCatch, so a failure in one is recorded in result and
        // the later types still run. The order runs containers, details, versions, then page
        // containers.
        if (apiTypes.contains(ApiType.V3HomeWidgetContainer)) tryCatch(result) { updateWidgetContainer(result) }
        if (apiTypes.contains(ApiType.V3HomeWidget)) tryCatch(result) { updateWidgetDetail(result) }
        if (apiTypes.contains(ApiType.V3HomeWidgetVersion)) tryCatch(result) { updateWidgetVersion(result) }
        if (apiTypes.contains(ApiType.V3PageContainer)) tryCatch(result) { updatePageContainer(result) }
        return result
    }

    private suspend fun updatePageContainer(result: SyncResult) {
        var countPageContainers = 0
        var lastPageContainerSyncKey = widgetRepository.lastPageContainerSyncKey
        // The loop keeps fetching while the block returns true: each non-empty page advances the
        // sync key, and an empty page returns false to stop it. The meaning of -1 is defined by
        // RetryRunner.
        RetryRunner.run("page container", -1) {
            // A null response is treated as an empty page, which ends the loop.
            val res: List<ResponsePageContainer> = mApi.fetchPageContainers(lastPageContainerSyncKey) ?: emptyList()
            if (res.isNotEmpty()) {
                widgetRepository.savePageContainers(res)
                countPageContainers += res.size
                // maxSyncKey is passed the current key as well, so the key never moves backwards
                // when a page holds only smaller keys.
                lastPageContainerSyncKey = maxSyncKey(res, lastPageContainerSyncKey) { it.syncKey }
                return@run true
            }
            return@run false
        }
        // Listeners are notified once, with the total count across all pages. Nothing is sent when
        // every fetch came back empty.
        if (countPageContainers > 0) {
            result.changes.setPageContainersChanged(true)
            notifier.dataChanged(DataType.PageContainer, countPageContainers)
        }
    }

    private suspend fun updateWidgetDetail(result: SyncResult) {
        var countWidgetDetails = 0
        var lastWidgetDetailSyncKey = widgetRepository.lastWidgetDetailSyncKey
        RetryRunner.run("widget detail", -1) {
            val widgetDetails: List<ResponseWidgetDetail> = mApi.fetchWidgetDetails(lastWidgetDetailSyncKey) ?: emptyList()
            if (widgetDetails.isNotEmpty()) {
                widgetRepository.saveWidgetDetails(widgetDetails)
                // The changed flag is set inside the loop for each saved page. Page containers set
                // their flag only once, after the loop.
                result.changes.setWidgetDetailsChanged(true)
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
        var lastWidgetContainerSyncKey = widgetRepository.lastWidgetContainerSyncKey
        RetryRunner.run("widget container", -1) {
            val widgetContainers: List<ResponseWidgetContainer> = mApi.fetchWidgetContainers(lastWidgetContainerSyncKey) ?: emptyList()
            if (widgetContainers.isNotEmpty()) {
                widgetRepository.saveWidgetContainers(widgetContainers)
                result.changes.setWidgetContainersChanged(true)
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
        var lastWidgetVersionSyncKey = widgetRepository.lastWidgetVersionSyncKey
        RetryRunner.run("container version", -1) {
            val widgetContainerVersions: List<ResponseWidgetContainerVersion> = mApi.fetchWidgetVersions(lastWidgetVersionSyncKey) ?: emptyList()
            if (widgetContainerVersions.isNotEmpty()) {
                widgetRepository.saveWidgetVersions(widgetContainerVersions)
                result.changes.setWidgetContainerVersionChanged(true)
                countWidgetContainerVersions += widgetContainerVersions.size
                lastWidgetVersionSyncKey = maxSyncKey(widgetContainerVersions, lastWidgetVersionSyncKey) { it.syncKey }
                return@run true
            }
            return@run false
        }
        if (countWidgetContainerVersions > 0) {
            // Container versions are reported as DataType.WidgetContainer, so listeners for
            // container changes also receive version updates.
            notifier.dataChanged(DataType.WidgetContainer, countWidgetContainerVersions)
        }
    }

    override suspend fun uploadChanges() {
        // Nothing to upload
    }
}
