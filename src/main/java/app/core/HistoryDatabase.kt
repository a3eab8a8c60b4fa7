package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/** user_history.wd: the played episodes that PlayHistoryRepository keeps per identity (PlayEpisodeQueries). */
class HistoryDatabase private constructor(driver: SqlDriver) : TransacterImpl(driver) {
    val playEpisodeQueries = PlayEpisodeQueries(driver)

    companion object {
        val schema: SqlSchema<QueryResult.Value<Unit>> = TableSchema(1, listOf(
            "CREATE TABLE IF NOT EXISTS history_play_episode (history_id TEXT NOT NULL PRIMARY KEY, episode_id INTEGER, day INTEGER, episode_name TEXT, channel_name TEXT, channel_type TEXT, channel_cover_image TEXT, position INTEGER, duration INTEGER, completed INTEGER, deleted INTEGER, sync_key INTEGER, last_update_time INTEGER)"))

        fun create(driver: SqlDriver) = HistoryDatabase(driver)
    }
}

/** How far the play history was synced: the newest synced row's time and id. */
data class SyncCursor(val lastUpdateTime: Long = 0L, val lastHistoryId: String = "")

/** The play history's sync cursors, kept per database file in the SDK's preferences. */
class PlayHistorySyncStore(private val settings: PreferenceStore2) {
    fun saveSyncCursor(path: String, lastUpdateTime: Long, lastHistoryId: String) {
        settings.putLong("playHistorySync.time.$path", lastUpdateTime)
        settings.putString("playHistorySync.id.$path", lastHistoryId)
    }
    fun lastUpdateTime(path: String): Long = settings.getLong("playHistorySync.time.$path", 0L)
    fun lastHistoryId(path: String): String = settings.getString("playHistorySync.id.$path", "")
}

fun SdkConfig.syncStore() = PlayHistorySyncStore(settings)

internal fun <T : Any> Query<T>.fetchOneOrNull(): T? = executeAsOneOrNull()
internal fun <T : Any> Query<T>.fetchList(): List<T> = executeAsList()
