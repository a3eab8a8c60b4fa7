package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.WidgetHomeType
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.model.WidgetDetailEntity
import com.beltelix.app.wedevotebible.network.model.ResponsePageContainer
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetContainer
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetContainerVersion
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetDetail

internal class WidgetRepository(
    private val sdkConfig: SdkConfig,
    entityMapper: EntityMapper,
) {
    /**
     * The lambda reads sqlDriver only when invoked. It must not run during construction, because
     * sqlDriver is declared below and would still be null at that point.
     */
    private val syncQueue = Executor { sqlDriver }
    private val sqlDriver: SqlDriver = DriverFactory(sdkConfig).createDriver(
        databaseName(sdkConfig),
        Database.Schema,
        driverCallback(),
        null,
        false,
        true,
    )
    private val database: Database = Database(sqlDriver)
    private val queries = database.homeDataQueries

    /**
     * Returns once the batch is queued, before it is written. The whole list is stored in one
     * transaction on syncQueue.
     */
    fun savePageContainers(containers: List<ResponsePageContainer>) = enqueueWrite {
        containers.forEach {
            queries.insertPageContainer(
                containerId = it.containerId,
                homeType = it.homeType.toString(),
                language = it.language,
                containerKey = it.containerKey,
                containerTitle = it.containerTitle,
                defaultWidgetViewId = it.defaultWidgetViewId,
                defaultWidgetViewParam = it.defaultWidgetViewParam,
                imgPath = it.imgPath,
                displayOrder = it.displayOrder,
                status = it.status,
                version = it.version,
                syncKey = it.syncKey,
                lastUpdateTime = it.lastUpdateTime,
            )
        }
    }

    fun saveWidgetContainers(containers: List<ResponseWidgetContainer>) {
        // Taken at call time, not when the queued write runs. Every row in the batch shares this
        // dbUpdate value.
        val now = Clock.getEpochMillis()
        enqueueWrite {
            containers.forEach { container ->
                // Keep the stored lastUpdate of an existing row; new rows start at now.
                val lastUpdate = queries.selectWidgetContainerByKey(container.containerId).executeAsOneOrNull()?.lastUpdate ?: now
                queries.insertWidgetContainer(
                    containerId = container.containerId,
                    homeType = container.homeType,
                    language = container.language,
                    containerKey = container.containerKey,
                    containerTitle = container.containerTitle,
                    defaultWidgetViewId = container.defaultWidgetViewId,
                    defaultWidgetViewParam = container.defaultWidgetViewParam,
                    imgPath = container.imgPath,
                    displayOrder = container.displayOrder,
                    status = container.status,
                    syncKey = container.syncKey,
                    lastUpdate = lastUpdate,
                    dbUpdate = now,
                )
            }
        }
    }

    fun saveWidgetContainerVersions(versions: List<ResponseWidgetContainerVersion>) = enqueueWrite {
        versions.forEach { version ->
            // Reuse the existing row key, otherwise build one from versionId and appKey.
            val key = queries.selectWidgetContainerVersionIdentity(
                versionId = version.versionId,
                appKey = version.appKey,
            ).executeAsOneOrNull()?.key ?: "${version.versionId}|${version.appKey}"
            // A new row gets a key such as versionId 12 and appKey "ios" giving "12|ios".
            queries.insertWidgetContainerVersion(
                key = key,
                versionId = version.versionId,
                appKey = version.appKey,
                containerId = version.containerId,
                versionCode = version.versionCode,
                status = version.status,
                params = version.param,
                syncKey = version.syncKey,
            )
        }
    }

    fun saveWidgetDetails(widgets: List<ResponseWidgetDetail>) {
        // Captured before queueing, so all rows in this batch share one dbUpdate and any new
        // lastUpdate.
        val now = Clock.getEpochMillis()
        enqueueWrite {
            widgets.forEach { detail ->
                val lastUpdate =
                    queries.selectWidgetDetailByKey(detail.detailId).executeAsOneOrNull()?.lastUpdate
                        ?: now
                queries.insertWidgetDetail(
                    detailId = detail.detailId,
                    containerId = detail.containerId,
                    versionId = detail.versionId,
                    imgPath = detail.imgPath,
                    widgetTitle = detail.widgetTitle,
                    widgetDescription = detail.widgetDescription,
                    widgetViewId = detail.widgetViewId,
                    widgetViewParam = detail.widgetViewParam,
                    displayOrder = detail.displayOrder,
                    status = detail.status,
                    syncKey = detail.syncKey,
                    lastUpdate = lastUpdate,
                    dbUpdate = now,
                )
            }
        }
    }

    /**
     * Each batch is one transaction, so a failing row rolls back the whole list. The existence
     * lookups also see rows written earlier in the same batch.
     */
    private fun enqueueWrite(block: () -> Unit) {
        syncQueue.execute {
            database.transaction {
                block()
            }
        }
    }

    /**
     * Only details with Valid status are returned. Their imgPath is resolved through sdkConfig.
     */
    private fun toWidgetDetailEntities(version: WidgetVersionRow): List<WidgetDetailEntity> =
        queries.selectWidgetDetails(
            containerId = version.containerId,
            versionId = version.versionId,
            statusFilter = DataStatus.Valid.value,
        ).executeAsList().map { detail ->
            detailEntity(detail).copy(
                imgPath = sdkConfig.resolveUrl(detail.imgPath),
                params = StringListConverter.convert(detail.params),
            )
        }

    /**
     * executeAsOne requires the aggregate query to yield exactly one row.
     */
    fun getLastSyncTime(): Long = queries.maxPageContainerSyncKey().executeAsOne().toLong()

    /**
     * Language filtering happens after the query. Containers for inactive languages become null
     * and are dropped by mapNotNull.
     */
    fun getHomeContainers(homeType: WidgetHomeType): List<WidgetContainerEntity> = queries.selectPageContainersByHomeType(
        homeType = homeType.value,
        status = DataStatus.Valid.value,
    ).executeAsList().mapNotNull { container ->
        homeContainerEntity(container).copy(
            imgPath = sdkConfig.resolveUrl(container.imgPath),
        ).takeIf { isActiveLanguage(sdkConfig, container.language) }
    }

    /**
     * Containers with no applicable version for this app key are dropped from the result.
     */
    fun getHomeContainersByLanguage(
        homeType: WidgetHomeType,
        language: String,
    ): List<WidgetContainerEntity> = queries.selectWidgetContainersByHomeType(
        homeType = homeType.value,
        language = language,
        status = DataStatus.Valid.value,
    ).executeAsList().mapNotNull(::toWidgetContainerEntity)

    fun getLastContainerSyncKey(): Long = queries.maxWidgetContainerSyncKey().executeAsOne().toLong()
    fun getLastVersionSyncKey(): Long = queries.maxWidgetContainerVersionSyncKey().executeAsOne().toLong()
    fun getLastDetailSyncKey(): Long = queries.maxWidgetDetailSyncKey().executeAsOne().toLong()

    private fun toWidgetContainerEntity(container: WidgetContainerRow): WidgetContainerEntity? {
        // A missing version makes this container null, so callers omit it.
        val version = queries.selectApplicableWidgetContainerVersion(
            containerId = container.containerId,
            status = DataStatus.Valid.value,
            appKey = sdkConfig.getAppKey(),
            visionCode = 1L,
        ).executeAsOneOrNull() ?: return null
        // Tags keep order: container params first, then version params. Duplicates are not
        // removed.
        return containerEntity(container).copy(
            imgPath = sdkConfig.resolveUrl(container.imgPath),
            details = toWidgetDetailEntities(version),
            tags = StringListConverter.convert(container.params) +
                StringListConverter.convert(version.params),
        )
    }
}
