/*
 * Writes home-screen page containers, widget containers, container versions and widget details
 * from network responses into a SQLDelight database, and reads them back as entities. Each save
 * method passes its work to enqueueWrite, which runs it on syncQueue inside one transaction, so
 * the save returns before any row is written. Reads run on the caller's thread and keep only rows
 * with the Valid status. Image paths are resolved through sdkConfig, and params are parsed with
 * StringListConverter. Widget containers also carry the details of their applicable version.
 */
package app.core

import app.cash.sqldelight.db.SqlDriver
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.WidgetHomeType
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.model.WidgetDetailEntity
import com.beltelix.app.wedevotebible.network.model.ResponsePageContainer
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetContainer
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetContainerVersion
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetDetail

/**
 * sdkConfig is used when the database is opened and later for URL resolution, the app key and
 * language checks.
 */
internal class WidgetRepository(
    private val sdkConfig: SdkConfig,
    entityMapper: EntityMapper,
) {
    private val syncQueue = Executor { sqlDriver }
    /**
     * The driver is created during construction, so making a repository opens the database named
     * by databaseName(sdkConfig) against HomeDataSchema.
     */
    private val sqlDriver: SqlDriver = DriverFactory(sdkConfig).createDriver(
        databaseName(sdkConfig),
        HomeDataSchema,
        emptyArray(),
        null,
        false,
        true,
    )
    private val database: HomeDataQueries = HomeDataQueries(sqlDriver)
    /**
     * queries is the same object as database; transactions go through database and row calls go
     * through queries.
     */
    private val queries = database

    /**
     * Each container becomes one insertPageContainer call, with homeType stored as its toString
     * text. Unlike saveWidgetContainers, this method writes the response's own version and
     * last_update_time.
     */
    fun savePageContainers(containers: List<ResponsePageContainer>) = enqueueWrite {
        containers.forEach {
            queries.insertPageContainer(
                container_id = it.containerId,
                home_type = it.homeType.toString(),
                language = it.language,
                container_key = it.containerKey,
                container_title = it.containerTitle,
                default_widget_view_id = it.defaultWidgetViewId,
                default_widget_view_param = it.defaultWidgetViewParam,
                img_path = it.imgPath,
                display_order = it.displayOrder,
                status = it.status,
                version = it.version,
                sync_key = it.syncKey,
                last_update_time = it.lastUpdateTime,
            )
        }
    }

    fun saveWidgetContainers(containers: List<ResponseWidgetContainer>) {
        // now is read once on the caller's thread before queuing, so every row in the batch shares
        // one last_update_time even if the write runs later.
        val now = Clock.nowMillis()
        enqueueWrite {
            containers.forEach { container ->
                // Keep the stored lastUpdate of an existing row; new rows start at now.
                val lastUpdate = queries.selectWidgetContainerByPrimaryKey(container.containerId).executeAsOneOrNull()?.create_time ?: now
                // For example, a container first saved at 1000 and saved again at 5000 ends with
                // create_time 1000 and last_update_time 5000.
                queries.insertWidgetContainer(
                    container_id = container.containerId,
                    home_type = container.homeType,
                    language = container.language,
                    container_key = container.containerKey,
                    container_title = container.containerTitle,
                    default_widget_view_id = container.defaultWidgetViewId,
                    default_widget_view_param = container.defaultWidgetViewParam,
                    img_path = container.imgPath,
                    display_order = container.displayOrder,
                    status = container.status,
                    sync_key = container.syncKey,
                    create_time = lastUpdate,
                    last_update_time = now,
                )
            }
        }
    }

    /**
     * For versionId 7 and appKey abc with no stored row, the key is 7|abc. The lookup runs inside
     * the same transaction, so it also finds a row written earlier in this batch.
     */
    fun saveWidgetContainerVersions(versions: List<ResponseWidgetContainerVersion>) = enqueueWrite {
        versions.forEach { version ->
            // Reuse the existing row key, otherwise build one from versionId and appKey.
            val key = queries.selectWidgetContainerVersionIdentity(
                version_id = version.versionId,
                app_key = version.appKey,
            ).executeAsOneOrNull()?.id ?: "${version.versionId}|${version.appKey}"
            queries.insertWidgetContainerVersion(
                id = key,
                version_id = version.versionId,
                app_key = version.appKey,
                container_id = version.containerId,
                version_code = version.versionCode,
                status = version.status,
                params = version.param,
                sync_key = version.syncKey,
            )
        }
    }

    fun saveWidgetDetails(widgets: List<ResponseWidgetDetail>) {
        val now = Clock.nowMillis()
        enqueueWrite {
            widgets.forEach { detail ->
                val lastUpdate =
                    queries.selectWidgetDetailByPrimaryKey(detail.detailId).executeAsOneOrNull()?.create_time
                        ?: now
                // Same timing rule as widget containers: an existing detail keeps its create_time,
                // and last_update_time is the batch time read before queuing.
                queries.insertWidgetDetail(
                    detail_id = detail.detailId,
                    container_id = detail.containerId,
                    version_id = detail.versionId,
                    img_path = detail.imgPath,
                    widget_title = detail.widgetTitle,
                    widget_description = detail.widgetDescription,
                    widget_view_id = detail.widgetViewId,
                    widget_view_param = detail.widgetViewParam,
                    display_order = detail.displayOrder,
                    status = detail.status,
                    sync_key = detail.syncKey,
                    create_time = lastUpdate,
                    last_update_time = now,
                )
            }
        }
    }

    /**
     * The whole block runs in one transaction on syncQueue, so an exception in any insert rolls
     * back every row of that batch.
     */
    private fun enqueueWrite(block: () -> Unit) {
        syncQueue.execute {
            database.transaction {
                block()
            }
        }
    }

    /**
     * Loads the Valid details that match the version's container_id and version_id. It resolves
     * each image path and parses widget_view_param into paramMap.
     */
    private fun toWidgetDetailEntities(version: WidgetContainerVersion): List<WidgetDetailEntity> =
        queries.selectWidgetDetails(
            container_id = version.container_id,
            version_id = version.version_id,
            status = DataStatus.Valid.value,
        ).executeAsList().map { detail ->
            detailEntity(detail).copy(
                imgPath = sdkConfig.resolveUrl(detail.img_path),
                paramMap = StringListConverter.convert(detail.widget_view_param),
            )
        }

    /**
     * executeAsOne throws unless the max query yields exactly one row. The result is widened to
     * Long.
     */
    fun getLastSyncTime(): Long = queries.maxPageContainerSyncKey().executeAsOne().toLong()

    /**
     * Home type and Valid status are filtered in SQL; containers whose language isActiveLanguage
     * rejects are then dropped in Kotlin.
     */
    fun getHomeContainers(homeType: WidgetHomeType): List<WidgetContainerEntity> = queries.selectPageContainersByHomeType(
        home_type = homeType.value,
        status = DataStatus.Valid.value,
    ).executeAsList().mapNotNull { container ->
        homeContainerEntity(container).copy(
            imgPath = sdkConfig.resolveUrl(container.img_path),
        ).takeIf { isActiveLanguage(sdkConfig, container.language) }
    }

    /**
     * Unlike getHomeContainers, this filters by the given language in the query and skips any
     * container that has no applicable version.
     */
    fun getHomeContainersByLanguage(
        homeType: WidgetHomeType,
        language: String,
    ): List<WidgetContainerEntity> = queries.selectWidgetContainersByHomeType(
        home_type = homeType.value,
        language = language,
        status = DataStatus.Valid.value,
    ).executeAsList().mapNotNull(::toWidgetContainerEntity)

    /**
     * Each sync-key getter reads its own table's maximum on the caller's thread, not on syncQueue,
     * so writes still queued are not yet visible.
     */
    fun getLastContainerSyncKey(): Long = queries.maxWidgetContainerSyncKey().executeAsOne().toLong()
    fun getLastVersionSyncKey(): Long = queries.maxWidgetContainerVersionSyncKey().executeAsOne().toLong()
    fun getLastDetailSyncKey(): Long = queries.maxWidgetDetailSyncKey().executeAsOne().toLong()

    /**
     * Asks for the version that applies to the configured appKey with version_code 1 and returns
     * null if there is none, which mapNotNull then skips. Params merge as in this example:
     * container a=1, b=2 and version b=3 give a=1, b=3.
     */
    private fun toWidgetContainerEntity(container: WidgetContainer): WidgetContainerEntity? {
        val version = queries.selectApplicableWidgetContainerVersion(
            container_id = container.container_id,
            status = DataStatus.Valid.value,
            app_key = sdkConfig.appKey,
            version_code = 1L,
        ).executeAsOneOrNull() ?: return null
        // Params: the container's first, then the version's; a key in both keeps the version's
        // value.
        return containerEntity(container).copy(
            imgPath = sdkConfig.resolveUrl(container.img_path),
            detailList = toWidgetDetailEntities(version),
            paramMap = StringListConverter.convert(container.default_widget_view_param) +
                StringListConverter.convert(version.params),
        )
    }
}
