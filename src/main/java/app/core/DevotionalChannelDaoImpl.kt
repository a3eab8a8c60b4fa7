// This device's devotional store (Sdk's DevotionalChannelDao): the channel catalogue, subscriptions, kept episodes, downloads.
package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.entity.SubscribedDevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoSubtitleEntity
import com.beltelix.app.wedevotebible.model.SubscribedChannelEntity
import com.beltelix.app.wedevotebible.network.model.ResponseVideoSubtitles

class DevotionalChannelDaoImpl(private val dbCache: DBCache, private val notificationCenter: NotificationCenter) : DevotionalChannelDao {
    private val path get() = ServiceLocator.context.getDatabasePath(FILE_NAME).path

    private fun driver(): SqlDriver = dbCache.open(path, {
        AndroidSqliteDriver(DevotionalDatabase.Schema, ServiceLocator.context, FILE_NAME).also { d -> USER_TABLES.forEach { d.execute(null, it, 0) } }
    }, { it.close() })

    private fun queries() = DevotionalQueries(driver())

    private fun exists(sql: String, vararg args: Long): Boolean =
        driver().executeQuery(null, sql, { c -> QueryResult.Value(c.next().value) }, args.size) { args.forEachIndexed { i, a -> bindLong(i, a) } }.value

    override fun getChannel(channelId: Long) =
        queries().selectChannelByPrimaryKey(channelId).executeAsOneOrNull()?.toEntity()?.copy(isSubscribed = isChannelSubscribed(channelId))

    override fun getChannelName(channelId: Long): String? = queries().selectChannelByPrimaryKey(channelId).executeAsOneOrNull()?.channelName

    /** The episodes kept of a channel (of one album when [albumId] > 0; -1 lists newest first), [pageSize] rows from page [page] (0 first). */
    override fun getLocalDevotionalChannelEpisodeList(channelId: Long, albumId: Long?, page: Long, pageSize: Long): List<DevotionalEpisodeEntity> {
        val album = albumId?.takeIf { it > 0 } ?: 0L
        val order = if (albumId == -1L) "DESC" else "ASC"
        return episodes("channel_id = ? AND (? = 0 OR album_id = ?) ORDER BY sort_order $order, episode_id $order LIMIT ? OFFSET ?",
            channelId, album, album, pageSize, page.coerceAtLeast(0) * pageSize)
    }

    /** The kept copy of an episode (its note, favourite, sync key), or null (CacheWriteActions' member; that store is not in the build). */
    fun getDevotionalEpisode(episodeId: Long): DevotionalEpisodeEntity? = episodes("episode_id = ?", episodeId).firstOrNull()

    /** A kept episode's content becomes [content]; an episode not kept is skipped. */
    fun saveEpisodeSummary(episodeId: Long, content: String) {
        driver().execute(null, "UPDATE devotional_episode SET content = ? WHERE episode_id = ?", 2) { bindString(0, content); bindLong(1, episodeId) }
    }

    /** Each video's subtitles replace those kept for it. */
    fun saveVideoSubtitles(list: List<ResponseVideoSubtitles>) = list.forEach { video ->
        driver().execute(null, "DELETE FROM devotional_video_subtitle WHERE video_id = ?", 1) { bindLong(0, video.videoId) }
        video.subtitles.orEmpty().forEach { s ->
            driver().execute(null, "INSERT INTO devotional_video_subtitle (video_id, language, subtitle) VALUES (?, ?, ?)", 3) {
                bindLong(0, video.videoId); bindString(1, s.language); bindString(2, s.text)
            }
        }
    }

    fun listSubtitlesByVideo(videoId: Long): List<DevotionalEpisodeVideoSubtitleEntity> = if (videoId == 0L) emptyList() else
        driver().executeQuery(null, "SELECT language, subtitle FROM devotional_video_subtitle WHERE video_id = ?", { c ->
            QueryResult.Value(buildList { while (c.next().value) add(DevotionalEpisodeVideoSubtitleEntity(videoId, c.getString(0).orEmpty(), c.getString(1).orEmpty())) })
        }, 1) { bindLong(0, videoId) }.value

    private fun episodes(where: String, vararg args: Long): List<DevotionalEpisodeEntity> {
        return driver().executeQuery(null, "SELECT episode_id, channel_id, video_id, audio_id, album_id, album_name, channel_type, title, content, " +
            "summary, full_summary, author, year, month, day, sequence, img_path, status, dirty, content_offline_status, favourite_status, " +
            "channel_sync_key, episode_sync_key, favourite_sync_key, favourite_time, create_time, last_update_time FROM devotional_episode " +
            "WHERE $where", { c ->
            val rows = ArrayList<DevotionalEpisodeEntity>()
            fun n(i: Int) = c.getLong(i) ?: 0L
            fun s(i: Int) = c.getString(i).orEmpty()
            while (c.next().value) rows += DevotionalEpisodeEntity(n(0), n(1), c.getLong(2), c.getLong(3), c.getLong(4), c.getString(5), n(6),
                s(7), s(8), s(9), s(10), s(11), c.getLong(12), n(13), n(14), n(15), c.getString(16), n(17), n(18), n(19), n(20), n(21), n(22),
                n(23), n(24), n(25), n(26))
            QueryResult.Value(rows)
        }, args.size) { args.forEachIndexed { i, a -> bindLong(i, a) } }.value
    }

    /** The favourite episodes kept, latest favourite first, 20 a page from [page] 0 (CacheWriteActions' getFavouriteEpisodes; that store is not in the build). */
    fun getFavouriteEpisodes(page: Long): List<DevotionalEpisodeEntity> =
        episodes("favourite_status = ? AND status = ? ORDER BY favourite_time DESC LIMIT 20 OFFSET ?", DataStatus.Valid.value, DataStatus.Valid.value, page.coerceAtLeast(0) * 20)

    /** An episode not kept yet is kept, valid (CacheWriteActions' upsertEpisodeValid). */
    fun keepEpisode(e: DevotionalEpisodeEntity) {
        driver().execute(null, "INSERT OR IGNORE INTO devotional_episode (episode_id, channel_id, video_id, audio_id, album_id, album_name, channel_type, title, " +
            "content, summary, full_summary, author, year, month, day, sequence, img_path, status, favourite_status) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)", 18) {
            bindLong(0, e.episodeId); bindLong(1, e.channelId); bindLong(2, e.videoId); bindLong(3, e.audioId); bindLong(4, e.albumId); bindString(5, e.albumName)
            bindLong(6, e.channelType); bindString(7, e.title); bindString(8, e.content); bindString(9, e.summary); bindString(10, e.fullSummary); bindString(11, e.author)
            bindLong(12, e.year); bindLong(13, e.month); bindLong(14, e.day); bindLong(15, e.sequence); bindString(16, e.imgPath); bindLong(17, DataStatus.Valid.value)
        }
    }

    /** The kept episodes [ids] become favourites ([status] valid) or not, from now. */
    fun setFavouriteStatus(ids: List<Long>, status: Long) = ids.forEach { id ->
        driver().execute(null, "UPDATE devotional_episode SET favourite_status = ?, favourite_time = ? WHERE episode_id = ?", 3) {
            bindLong(0, status); bindLong(1, System.currentTimeMillis()); bindLong(2, id)
        }
    }

    /** Closes the store; the next use opens it again. */
    override fun clearCache() = dbCache.invalidateDatabasePath(path)

    override fun getAlbumName(albumId: Long?): String? = albumId?.let { queries().selectAlbumByPrimaryKey(it).executeAsOneOrNull()?.albumName }

    override fun isChannelSubscribed(channelId: Long): Boolean =
        exists("SELECT 1 FROM subscribed_channel WHERE channel_id = ? AND status = ?", channelId, DataStatus.Valid.value)

    /** Whether the episode's audio or video file has finished downloading. */
    override fun isEpisodeDownloaded(episodeEntity: DevotionalEpisodeEntity): Boolean =
        exists("SELECT 1 FROM download_info WHERE episode_id = ? AND download_status = ?", episodeEntity.episodeId, DownloadStatus.Succeed.value)

    /** A page (30 a page, 0 first) of the channels the user follows: pinned first (latest pin first), then the latest followed. */
    fun getSubscribedChannels(page: Long): List<SubscribedDevotionalChannelEntity> =
        driver().executeQuery(null, "SELECT c.channel_id, c.channel_type, c.language, c.channel_name, c.display_order, c.status, c.copyright, c.img_path, " +
            "c.repeat_every_year, c.downloadable, c.shareable, c.copyright_holder_id, c.description, c.episode_count, c.is_finished, s.is_top, s.top_time, s.subscribe_time " +
            "FROM subscribed_channel s JOIN devotional_channel c ON c.channel_id = s.channel_id WHERE s.status = ? " +
            "ORDER BY s.is_top DESC, s.top_time DESC, s.subscribe_time DESC LIMIT 30 OFFSET ?", { c ->
            fun n(i: Int) = c.getLong(i) ?: 0L
            QueryResult.Value(buildList { while (c.next().value) add(SubscribedDevotionalChannelEntity(n(0), n(1), c.getString(2).orEmpty(), c.getString(3).orEmpty(),
                n(4), n(5), c.getString(6), c.getString(7), n(8), n(9), n(10), n(11), c.getString(12), n(13), n(14), n(15), n(16), n(17))) })
        }, 2) { bindLong(0, DataStatus.Valid.value); bindLong(1, page.coerceAtLeast(0) * 30) }.value

    /** The followed channels' rows from the server replace those kept (CacheWriteActions' saveSubscribedChannels; that store is not in the build). */
    fun saveSubscribedChannels(list: List<SubscribedChannelEntity>) = list.forEach { s ->
        driver().execute(null, "INSERT OR REPLACE INTO subscribed_channel (channel_id, subscribe_time, is_top, top_time, display_order, status, channel_status, " +
            "sort_time, sync_key, create_time, last_update_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 11) {
            listOf(s.channelId, s.subscribeTime, s.isTop ?: 0L, s.topTime ?: 0L, s.displayOrder, s.status, s.channelStatus, s.sortTime, s.syncKey,
                s.createTime, s.lastUpdateTime).forEachIndexed { i, v -> bindLong(i, v) }
        }
    }

    /** The newest sync key of the followed channels kept (0 when none). */
    fun getSubscribedSyncKey(): Long =
        driver().executeQuery(null, "SELECT MAX(sync_key) FROM subscribed_channel", { c -> QueryResult.Value(if (c.next().value) c.getLong(0) ?: 0L else 0L) }, 0).value

    /** Pins a followed channel to the top of the list, or unpins it. */
    fun setChannelTop(channelId: Long, top: Boolean) {
        driver().execute(null, "UPDATE subscribed_channel SET is_top = ?, top_time = ? WHERE channel_id = ?", 3) {
            bindLong(0, if (top) DataStatus.Valid.value else DataStatus.Invalid.value); bindLong(1, if (top) System.currentTimeMillis() else 0L); bindLong(2, channelId)
        }
    }

    companion object {
        const val FILE_NAME = "devotional.db"
        private val USER_TABLES = listOf(
            "CREATE TABLE IF NOT EXISTS subscribed_channel (channel_id INTEGER, subscribe_time INTEGER, is_top INTEGER, top_time INTEGER, display_order INTEGER, status INTEGER, channel_status INTEGER, sort_time INTEGER, sync_key INTEGER, create_time INTEGER, last_update_time INTEGER, PRIMARY KEY (channel_id))",
            "CREATE TABLE IF NOT EXISTS devotional_episode (episode_id INTEGER, channel_id INTEGER, video_id INTEGER, audio_id INTEGER, album_id INTEGER, album_name TEXT, channel_type INTEGER, title TEXT, content TEXT, summary TEXT, full_summary TEXT, author TEXT, year INTEGER, month INTEGER, day INTEGER, sequence INTEGER, img_path TEXT, status INTEGER, dirty INTEGER, content_offline_status INTEGER, favourite_status INTEGER, channel_sync_key INTEGER, episode_sync_key INTEGER, favourite_sync_key INTEGER, favourite_time INTEGER, sort_order INTEGER, audio_file_ref_id INTEGER, create_time INTEGER, last_update_time INTEGER, PRIMARY KEY (episode_id))",
            "CREATE TABLE IF NOT EXISTS devotional_video_subtitle (video_id INTEGER, language TEXT, subtitle TEXT)",
            "CREATE TABLE IF NOT EXISTS download_info (file_id TEXT, episode_id INTEGER, episode_sort_order INTEGER, episode_title TEXT, resource_type_id TEXT, categories TEXT, channel_id INTEGER, channel_type INTEGER, channel_name TEXT, album_id INTEGER, album_name TEXT, album_display_order INTEGER, audio_id INTEGER, audio_lyric_offline_status INTEGER, video_id INTEGER, video_subtitle_offline_status INTEGER, md5 TEXT, download_status INTEGER, file_type TEXT, file_path TEXT, file_name TEXT, download_size INTEGER, file_size INTEGER, actual_file_name TEXT, actual_file_size INTEGER, download_order INTEGER, create_user_id TEXT, create_time INTEGER, last_update_time INTEGER, PRIMARY KEY (file_id))",
        )
    }
}
