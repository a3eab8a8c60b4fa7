// The devotional catalogue's queries over DevotionalDatabaseImpl's tables (channels and albums by id).
package app.core

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import com.beltelix.app.wedevotebible.model.DevotionalAlbumEntity
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity

class DevotionalQueries(private val db: SqlDriver) : TransacterImpl(db) {
    private fun <T> one(sql: String, id: Long, map: (SqlCursor) -> T): T? =
        db.executeQuery(null, sql, { c -> QueryResult.Value(if (c.next().value) map(c) else null) }, 1) { bindLong(0, id) }.value

    fun selectChannelByPrimaryKey(channelId: Long): DevotionalChannelEntity? =
        one("SELECT channel_id, channel_type, is_public, language, channel_name, display_order, status, copyright, img_path, " +
            "repeat_every_year, downloadable, shareable, copyright_holder_id, description, episode_count, is_finished, sync_key, " +
            "episode_count_sync_key, create_time, last_update_time FROM devotional_channel WHERE channel_id = ?", channelId) { c ->
            fun n(i: Int) = c.getLong(i) ?: 0L
            DevotionalChannelEntity(n(0), n(1), n(2), c.getString(3).orEmpty(), c.getString(4).orEmpty(), n(5), n(6), c.getString(7),
                c.getString(8), n(9), n(10), n(11), n(12), c.getString(13), n(14), n(15), n(16), n(17), n(18), n(19))
        }

    fun selectAlbumByPrimaryKey(albumId: Long): DevotionalAlbumEntity? =
        one("SELECT album_id, channel_id, album_name, related_month, episode_count, display_order, status, sync_key, " +
            "episode_count_sync_key, create_time, last_update_time FROM devotional_album WHERE album_id = ?", albumId) { c ->
            fun n(i: Int) = c.getLong(i) ?: 0L
            DevotionalAlbumEntity(n(0), n(1), c.getString(2).orEmpty(), n(3), n(4), n(5), n(6), n(7), n(8), n(9), n(10))
        }
}
