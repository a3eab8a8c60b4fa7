package app.core

/** Rows that HomeDataQueries maps its results into, one property per selected column. */
data class PageContainer(
    val container_id: Long?,
    val home_type: String?,
    val language: String?,
    val container_key: String?,
    val container_title: String?,
    val default_widget_view_id: String?,
    val default_widget_view_param: String?,
    val img_path: String?,
    val display_order: Long?,
    val status: Long?,
    val version: Long?,
    val sync_key: Long?,
    val last_update_time: Long?,
)

data class WidgetContainer(
    val container_id: Long?,
    val home_type: String?,
    val language: String?,
    val container_key: String?,
    val container_title: String?,
    val default_widget_view_id: String?,
    val default_widget_view_param: String?,
    val img_path: String?,
    val display_order: Long?,
    val status: Long?,
    val sync_key: Long?,
    val create_time: Long?,
    val last_update_time: Long?,
)

data class WidgetContainerVersion(
    val id: String?,
    val version_id: Long?,
    val app_key: String?,
    val container_id: Long?,
    val version_code: Long?,
    val status: Long?,
    val params: String?,
    val sync_key: Long?,
)

data class WidgetDetail(
    val detail_id: Long?,
    val container_id: Long?,
    val version_id: Long?,
    val img_path: String?,
    val widget_title: String?,
    val widget_description: String?,
    val widget_view_id: String?,
    val widget_view_param: String?,
    val display_order: Long?,
    val status: Long?,
    val sync_key: Long?,
    val create_time: Long?,
    val last_update_time: Long?,
)
