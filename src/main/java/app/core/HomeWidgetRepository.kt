package app.core

import com.beltelix.app.wedevotebible.constants.WidgetHomeType
import com.beltelix.app.wedevotebible.model.HomeWidgetContainerItem
import com.beltelix.app.wedevotebible.model.HomeWidgetDetailItem
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.model.WidgetDetailEntity

/** 首页组件数据源，负责检查组件数据库是否存在并读写组件数据。 */
class HomeWidgetRepository(
    private val sdkConfig: SdkConfig,
    private val dbPath: String,
) {
    /**
     * Construction fails with IllegalArgumentException when the database file is missing, after
     * the readiness check and before any driver is opened.
     */
    private val driver =
        sdkConfig.requireDatabaseReady().let {
            require(sdkConfig.platform.fileExists(dbPath)) { "首页组件数据库不存在: $dbPath" }
            DriverFactory(sdkConfig).createDriver(
                dbPath,
                HomeWidgetDatabase.schema,
                WIDGET_CONTAINER_TYPES,
                null,
                false,
            )
        }
    private val database = HomeWidgetDatabase.create(driver)

    /**
     * Writes go through this wrapper around the same driver, while reads use queries directly.
     */
    private val driverHolder = Executor2 { driver }

    private val queries = database.homeWidgetQueries

    companion object {

        fun getSupportedLanguages(): List<String> = SUPPORTED_LANGUAGES
        private val WIDGET_CONTAINER_TYPES =
            setOf("homepage_container", "homepage_widget")

        private val SUPPORTED_LANGUAGES = listOf("en", "zh-Hans", "zh-Hant", "th")

        /**
         * Any language other than the three listed, including "en", gets the English widget file.
         */
        fun getWidgetFilePath(platformLanguage: String): String = when (platformLanguage) {
            "zh-Hans" -> "Widgets/widget_zh_hans.wd"
            "zh-Hant" -> "Widgets/widget_zh_hant.wd"
            "th" -> "Widgets/widget_th.wd"
            else -> "Widgets/widget_en.wd"
        }
    }

    /**
     * This is the highest container publish id, not a row count. It is 0 when the query fails with
     * a non-fatal error.
     */
    val containerCount: Long
        get() = runQuery(0L) { q ->
            q.selectContainerMaxPublishId().executeAsOne().toLong()
        }

    val widgetCount: Long
        get() = runQuery(0L) { q ->
            q.selectWidgetMaxPublishId().executeAsOne().toLong()
        }

    fun getWidgetContainers(homeType: WidgetHomeType): List<WidgetContainerEntity> {
        // A home type whose value is not numeric returns an empty list without touching the
        // database.
        val range = homeType.value.toLongOrNull() ?: return emptyList()

        return runQuery(emptyList<WidgetContainerEntity>()) { q ->
            q.selectContainers(range).executeAsList()
                .mapNotNull { container ->
                    val widgets = if (container.type == "container") {
                        q.selectWidgets(container.id).executeAsList().map { widget ->
                            WidgetDetailEntity(
                                id = widget.id,
                                title = widget.title,
                                description = widget.description,
                                imgPath = widget.imgPath,
                                viewId = widget.viewId,
                                viewParam = widget.viewParam,
                                displayOrder = widget.displayOrder,
                            )
                        }
                    } else {
                        emptyList()
                    }
                    // A "container" row with no widgets is dropped, but other types are kept even
                    // with no details.
                    if (
                        container.type == "container" &&
                        widgets.isEmpty()
                    ) {
                        return@mapNotNull null
                    }
                    WidgetContainerEntity(
                        id = container.id,
                        homeType = homeType.value,
                        widgetKey = container.widgetKey,
                        widgetType = container.widgetType,
                        title = container.title,
                        viewId = container.viewId,
                        viewParam = container.viewParam,
                        displayOrder = container.displayOrder,
                        details = widgets,
                    )
                }
        }
    }

    /**
     * An empty list returns true without opening a transaction. Any exception propagates instead
     * of producing false.
     */
    fun saveContainers(containers: List<HomeWidgetContainerItem>): Boolean {
        if (containers.isEmpty()) return true
        // All rows are inserted in one transaction, so a failing row rolls back the whole batch.
        return runOnDriver { q ->
            q.transaction {
                containers.forEach { c ->
                    q.insertContainer(
                        id = c.id,
                        homeType = c.homeType,
                        widgetKey = c.widgetKey,
                        widgetType = c.widgetType,
                        title = c.title,
                        viewId = c.viewId,
                        viewParam = c.viewParam,
                        imgPath = c.imgPath,
                        displayOrder = c.displayOrder,
                        lastUpdateTime = c.lastUpdateTime,
                        publishId = c.publishId,
                        status = c.status,
                    )
                }
            }
        }.let { true }
    }

    /**
     * Like saveContainers: empty input returns true, and the inserts share one transaction.
     */
    fun saveDetails(details: List<HomeWidgetDetailItem>): Boolean {
        if (details.isEmpty()) return true
        return runOnDriver { q ->
            q.transaction {
                details.forEach { d ->
                    q.insertWidget(
                        id = d.id,
                        containerId = d.containerId,
                        title = d.title,
                        description = d.description,
                        viewId = d.viewId,
                        viewParam = d.viewParam,
                        imgPath = d.imgPath,
                        displayOrder = d.displayOrder,
                        lastUpdateTime = d.lastUpdateTime,
                        status = d.status,
                        publishId = d.publishId,
                    )
                }
            }
        }.let { true }
    }

    /**
     * Any other failure becomes defaultValue, so callers cannot tell a failed read from an empty
     * one.
     */
    private fun <T> runQuerySafely(
        defaultValue: T,
        block: (HomeWidgetQueries) -> T,
    ): T = runCatching { block(queries) }
        .onFailure { throwable ->
            // These failures are propagated instead of falling back to the default value.
            if (isFatalThrowable(throwable) || throwable is FatalQueryError || throwable is QueryAbortException) {
                throw throwable
            }
        }
        .getOrElse { defaultValue }

    private fun <T> runQuery(defaultValue: T, block: (HomeWidgetQueries) -> T): T =
        runQuerySafely(defaultValue, block)

    /**
     * This has no fallback value, so every exception reaches the caller.
     */
    private fun <T> runOnDriver(block: (HomeWidgetQueries) -> T): T =
        driverHolder.execute {
            block(queries)
        }
}
