/*
 * Holds one pray-content sync record: its type, id and language, plus an optional last sync key
 * and update time.
 */
package app.core

data class PrayContentSyncInfo (
    val data_type: Long,
    val data_id: String,
    val language: String,
    val last_sync_key: Long?,
    val last_update_time: Long?,
) {

    override fun toString(): String {
        return "Pray_content_sync_info(data_type=$data_type, data_id=$data_id, language=$language, last_sync_key=$last_sync_key, last_update_time=$last_update_time)"
    }
}
