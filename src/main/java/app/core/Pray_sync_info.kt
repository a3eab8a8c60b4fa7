/*
 * Immutable record of a typed data id and language, with nullable last sync key and update time.
 */
package app.core

data class Pray_sync_info(
    val data_type: Long,
    val data_id: String,
    val language: String,
    val last_sync_key: Long?,
    val last_update_time: Long?,
)
