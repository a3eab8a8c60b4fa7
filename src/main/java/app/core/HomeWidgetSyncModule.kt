/*
 * Syncs home widget containers and widget details for each language named by incoming API
 * statuses. runSyncTasks picks the statuses of each of its two API types and reduces them to
 * distinct language keys. It runs one paged update per key, with all container keys before any
 * detail key, each wrapped by handleResultException against one shared SyncResult. Each update
 * seeds a cursor from a stored count and fetches pages from belteLixApi. It saves each page to the
 * language's HomeWidgetRepository and advances the cursor with maxSyncKey over the page's
 * publishId values. It then notifies listeners once with the number of items saved.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

internal class HomeWidgetSyncModule(syncBl: SyncBusinessLogic) : SyncModule(syncBl) {
    private val supportedApiTypes: Set<ApiType> = setOf(
        ApiType.HomeWidgetContainer,
        ApiType.HomeWidget,
    )

    override val syncApiTypes: Set<ApiType>
        get() = supportedApiTypes

    override suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        val result = SyncResult.success()
        // Statuses whose extraInfo is null or empty fall back to this code, so with setting "de" a
        // status with null and one with "" both map to "de", and distinct() leaves a single
        // update.
        val preferredLanguage = settings.language.code

        apiStatusList
            .filter { it.apiTypeEnum == ApiType.HomeWidgetContainer }
            .map { apiStatus -> homeWidgetContainerId(apiStatus.extraInfo, preferredLanguage) }
            .distinct()
            .forEach {
                // Each language key runs in its own handleResultException call against the same
                // result, so one key's outcome is recorded alongside the others rather than
                // replacing them.
                handleResultException(result) {
                    updateHomeWidgetContainer(it)
                }
            }


        apiStatusList
            .filter { it.apiTypeEnum == ApiType.HomeWidget }
            .map { apiStatus -> homeWidgetContainerId(apiStatus.extraInfo, preferredLanguage) }
            .distinct()
            .forEach {
                handleResultException(result) {
                    updateHomeWidgetDetail(it)
                }
            }

        return result
    }

    override suspend fun syncChanges() {
    }

    private suspend fun updateHomeWidgetContainer(d: String) {
        val repository = dataRepository
        // With no local container for this language, the method returns before any fetch and sends
        // no notification.
        val entity: HomeWidgetRepository = repository.findHomeWidgetContainer(d) ?: return

        var updatedCount = 0
        // The first request starts from the stored containerCount, and each later request uses the
        // cursor derived from the previous page.
        var lastPublishId = entity.containerCount

        // Fetches pages until the server returns nothing more or saving fails.
        RetryRunner.run("home widget container($d)", -1) {
            val items = belteLixApi.fetchHomeWidgetContainers(lastPublishId, d) ?: emptyList()
            if (items.isEmpty()) {
                // Returning false ends the loop, so a null or empty page stops paging.
                return@run false
            }

            val widgetsList = items.map { it.toHomeWidgetContainerItem() }

            val success = entity.saveContainers(widgetsList)
            // A failed save stops paging before the counter and cursor move, so the notification
            // counts only pages saved earlier.
            if (!success) {
                return@run false
            }

            updatedCount += items.size
            lastPublishId = maxSyncKey(items, lastPublishId) { it.publishId }
            true
        }

        // Listeners hear once per language with the total over all pages, and nothing is sent when
        // no item was saved.
        if (updatedCount > 0) {
            notifier.dataChanged(DataType.WidgetContainer, updatedCount)
        }
    }

    private suspend fun updateHomeWidgetDetail(d: String) {
        val repository = dataRepository
        // Details are also looked up through the container entity for the language, and they page
        // from its separate widgetCount.
        val entity: HomeWidgetRepository = repository.findHomeWidgetContainer(d) ?: return

        var updatedCount = 0
        var lastPublishId = entity.widgetCount

        // Fetches pages until the server returns nothing more or saving fails.
        RetryRunner.run("home widget detail($d)", -1) {
            val items = belteLixApi.fetchHomeWidgetDetails(lastPublishId, d) ?: emptyList()
            if (items.isEmpty()) {
                return@run false
            }

            val widgetsList = items.map { it.toHomeWidgetDetailItem() }

            val success = entity.saveDetails(widgetsList)
            if (!success) {
                return@run false
            }

            updatedCount += items.size
            lastPublishId = maxSyncKey(items, lastPublishId) { it.publishId }
            true
        }

        if (updatedCount > 0) {
            notifier.dataChanged(DataType.WidgetDetail, updatedCount)
        }
    }

}

/** The language whose widget file a status syncs: the one it names, else the user's. */
private fun homeWidgetContainerId(extraInfo: String?, language: String): String = extraInfo?.takeIf { it.isNotEmpty() } ?: language
