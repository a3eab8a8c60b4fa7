/*
 * Reads and writes homepage widget containers and their child widgets in a local database file
 * that must already exist when the repository is built. Construction opens one driver, which both
 * the read and write paths share. Reads go through runQuery, which returns a fallback value on
 * ordinary failures but rethrows fatal and abort errors. Writes run inside one transaction through
 * the driver executor.
 */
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
     * The driver is built eagerly during construction. requireDatabaseReady is called first, then
     * the file check, so a missing file makes the constructor throw IllegalArgumentException
     * before any driver is created.
     */
    private val driver =
        sdkConfig.requireDatabaseReady().let {
            require(sdkConfig.fileStorage().exists(dbPath)) { "首页组件数据库不存在: $dbPath" }
            DriverFactory(sdkConfig).createDriver(
                dbPath,
                HomeWidgetSchema,
                emptyArray(),
                null,
                false,
                false,
            )
        }
    private val database = HomeWidgetQueries(driver)

    /**
     * The executor is built from a lambda that returns the shared driver, and runOnDriver sends
     * writes through its execute method.
     */
    private val driverHolder = Executor2 { driver }

    private val queries = database

    companion object {

        fun getSupportedLanguages(): List<String> = SUPPORTED_LANGUAGES
        private val WIDGET_CONTAINER_TYPES =
            setOf("homepage_container", "homepage_widget")

        private val SUPPORTED_LANGUAGES = listOf("en", "zh-Hans", "zh-Hant", "th")

        /**
         * Any language other than the three listed, including "en", falls back to the English
         * file; for example, "ja" gives Widgets/widget_en.wd.
         */
        fun getWidgetFilePath(platformLanguage: String): String = when (platformLanguage) {
            "zh-Hans" -> "Widgets/widget_zh_hans.wd"
            "zh-Hant" -> "Widgets/widget_zh_hant.wd"
            "th" -> "Widgets/widget_th.wd"
            else -> "Widgets/widget_en.wd"
        }
    }

    /**
     * Reads the maximum container publish id and falls back to 0 on a non-fatal query failure.
     */
    val containerCount: Long
        get() = runQuery(0L) { q ->
            q.selectContainerMaxPublishId().executeAsOne().toLong()
        }

    /**
     * Reads the maximum widget publish id, with the same fallback of 0.
     */
    val widgetCount: Long
        get() = runQuery(0L) { q ->
            q.selectWidgetMaxPublishId().executeAsOne().toLong()
        }

    fun getWidgetContainers(homeType: WidgetHomeType): List<WidgetContainerEntity> {
        // homeType.value must parse as a Long to select containers; a non-numeric value returns an
        // empty list without querying.
        val range = homeType.value.toLongOrNull() ?: return emptyList()

        return runQuery(emptyList<WidgetContainerEntity>()) { q ->
            q.selectContainers(range).executeAsList()
                .mapNotNull { container ->
                    val widgets = if (container.type_ == "container") {
                        // Only rows whose type_ is "container" load child widgets, and each
                        // widget's view_param is also parsed into paramMap.
                        q.selectWidgets(container.id).executeAsList().map { widget ->
                            WidgetDetailEntity(
                                detailId = widget.id,
                                widgetTitle = widget.title,
                                widgetDescription = widget.description,
                                imgPath = widget.img_path,
                                widgetViewId = widget.view_id,
                                widgetViewParam = widget.view_param,
                                displayOrder = widget.display_order,
                                paramMap = StringListConverter.convert(widget.view_param),
                            )
                        }
                    } else {
                        emptyList()
                    }
                    if (
                        container.type_ == "container" &&
                        widgets.isEmpty()
                    ) {
                        // A "container" with no widgets is dropped, while other types are kept
                        // with an empty detail list; for example, rows [container A with 0
                        // widgets, row B of another type] yield only B.
                        return@mapNotNull null
                    }
                    WidgetContainerEntity(
                        containerId = container.id,
                        homeType = homeType.value,
                        containerKey = container.widget_key,
                        containerTitle = container.title,
                        defaultWidgetViewId = container.view_id,
                        defaultWidgetViewParam = container.view_param,
                        imgPath = container.img_path,
                        displayOrder = container.display_order,
                        detailList = widgets,
                        paramMap = StringListConverter.convert(container.view_param),
                    )
                }
        }
    }

    fun saveContainers(containers: List<HomeWidgetContainerItem>): Boolean {
        // An empty list counts as success without opening a transaction.
        if (containers.isEmpty()) return true
        // All inserts share one transaction, and the block's result is discarded so that true is
        // returned whenever execute returns normally.
        return runOnDriver { q ->
            q.transaction {
                containers.forEach { c ->
                    q.insertContainer(
                        id = c.id,
                        home_type = c.homeType,
                        widget_key = c.widgetKey,
                        type = c.widgetType,
                        title = c.title,
                        view_id = c.viewId,
                        view_param = c.viewParam,
                        img_path = c.imgPath,
                        display_order = c.displayOrder,
                        update_time = c.lastUpdateTime,
                        publish_id = c.publishId,
                        status = c.status,
                    )
                }
            }
        }.let { true }
    }

    fun saveDetails(details: List<HomeWidgetDetailItem>): Boolean {
        // Uses the same empty-list shortcut and single transaction as saveContainers, applied to
        // widget rows.
        if (details.isEmpty()) return true
        return runOnDriver { q ->
            q.transaction {
                details.forEach { d ->
                    q.insertWidget(
                        id = d.id,
                        container_id = d.containerId,
                        title = d.title,
                        description = d.description,
                        view_id = d.viewId,
                        view_param = d.viewParam,
                        img_path = d.imgPath,
                        display_order = d.displayOrder,
                        update_time = d.lastUpdateTime,
                        status = d.status,
                        publish_id = d.publishId,
                    )
                }
            }
        }.let { true }
    }

    /**
     * Runs block against queries and returns defaultValue on failure, except for fatal throwables,
     * FatalQueryError and QueryAbortException.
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

    /**
     * Every read goes through this path, so all read methods share the same fallback rules.
     */
    private fun <T> runQuery(defaultValue: T, block: (HomeWidgetQueries) -> T): T =
        runQuerySafely(defaultValue, block)

    /**
     * Writes bypass runQuerySafely, so no failure here is turned into a default value.
     */
    private fun <T> runOnDriver(block: (HomeWidgetQueries) -> T): T =
        driverHolder.execute {
            block(queries)
        }
}
