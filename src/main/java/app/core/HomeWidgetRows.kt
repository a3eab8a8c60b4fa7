package app.core

/** Rows that HomeWidgetQueries maps its results into, one property per selected column. */
data class HomeWidgetContainer(
    val id: Long,
    val widget_key: String,
    val title: String,
    val view_id: String,
    val view_param: String,
    val img_path: String,
    val display_order: Long,
    val type_: String,
)

/** The row of the first commit's SelectHomeWidgetDetailsByContainerId, under the name the queries call. */
typealias HomeWidgetDetail = SelectHomeWidgetDetailsByContainerId
