package app.core

/** Rows that MessageQueries maps its results into, one property per selected column. */
data class DialogPopupRow(
    val message_id: String?,
    val version: String?,
    val type: String?,
    val policy: String?,
    val readed: Long?,
    val noticed: Long?,
    val extral_info_1: String?,
    val extral_info_2: String?,
    val extral_info_3: String?,
    val sort_order: Long?,
    val is_need_sync: Long?,
)

data class FilterIdRow(
    val filter_id: Long?,
)

data class SystemNotification_(
    val notification_id: Long?,
    val version: String?,
    val type: String?,
    val img_path: String?,
    val title: String?,
    val content: String?,
    val summary: String?,
    val pop_up: Long?,
    val pop_content: String?,
    val push: Long?,
    val push_content: String?,
    val status: Long?,
    val noticed: Long?,
    val readed: Long?,
    val create_user: String?,
    val create_time: Long?,
    val last_update_time: Long?,
    val is_share_enabled: Long?,
    val share_link: String?,
    val message_id: String?,
    val sort_order: Long?,
    val is_need_sync: Long?,
)
