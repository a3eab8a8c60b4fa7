package app.core

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.model.BibleDownloadLogEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DownloadInfoEntity
import com.beltelix.app.wedevotebible.model.ResourceDownloadUrl

/** The episodes' audio and video download records (devotional.db's download_info, which DevotionalChannelDaoImpl creates). */
class DownloadInfoDao {
    class DownloadedChannel(val channelId: Long, val channelName: String, val downloadSize: Long)

    private fun <T> db(block: (SQLiteDatabase) -> T): T {
        ServiceLocator.channelRepository().getChannelName(0)
        return SQLiteDatabase.openDatabase(ServiceLocator.context.getDatabasePath(DevotionalChannelDaoImpl.FILE_NAME).path, null, SQLiteDatabase.OPEN_READWRITE).use(block)
    }

    private fun query(where: String, vararg args: String, suffix: String = ""): List<DownloadInfoEntity> = readDownloadInfos(where, *args, suffix = suffix)

    fun findByFileId(fileId: String): DownloadInfoEntity? = query("file_id = ?", fileId).firstOrNull()

    fun queryByChannelId(channelId: Long): List<DownloadInfoEntity> = query("channel_id = ?", channelId.toString())

    /** A page (20 records, by their order) of all records; [page] counts pages. */
    fun queryPage(page: Long): List<DownloadInfoEntity> = query("1 = 1", suffix = "ORDER BY download_order, create_time LIMIT 20 OFFSET ${page * 20}")

    /** A new record for the episode's file, waiting to be downloaded. */
    fun insert(ep: DevotionalEpisodeEntity, fileId: String): DownloadInfoEntity? {
        val video = ep.video?.files?.firstOrNull { it.fileId == fileId }
        val audio = ep.audio?.takeIf { it.fileId == fileId }
        val now = System.currentTimeMillis()
        val values = ContentValues().apply {
            put("file_id", fileId); put("episode_id", ep.episodeId); put("episode_sort_order", ep.sequence); put("episode_title", ep.title)
            put("resource_type_id", ""); put("categories", ""); put("channel_id", ep.channelId); put("channel_type", ep.channelType)
            put("channel_name", ep.channelName.orEmpty()); put("album_id", ep.albumId ?: 0L); put("album_name", ep.albumName.orEmpty())
            put("album_display_order", 0L); put("audio_id", ep.audioId ?: 0L); put("audio_lyric_offline_status", 0L); put("video_id", ep.videoId ?: 0L)
            put("video_subtitle_offline_status", 0L); put("md5", audio?.md5 ?: video?.md5.orEmpty()); put("download_status", DownloadStatus.Pending.value)
            put("file_type", if (ep.channelType == ChannelType.Audio.value) "mp3" else "mp4"); put("file_path", ""); put("file_name", ep.title)
            put("download_size", 0L); put("file_size", audio?.downloadFileSize ?: video?.downloadFileSize ?: 0L)
            put("actual_file_name", audio?.downloadFileName ?: video?.downloadFileName.orEmpty()); put("actual_file_size", audio?.downloadFileSize ?: video?.downloadFileSize ?: 0L)
            put("download_order", now); put("create_user_id", ServiceLocator.resourceUser()); put("create_time", now); put("last_update_time", now)
        }
        db { it.insertWithOnConflict("download_info", null, values, SQLiteDatabase.CONFLICT_REPLACE) }
        return findByFileId(fileId)
    }

    fun update(info: DownloadInfoEntity) {
        db { it.execSQL("UPDATE download_info SET download_status = ?, file_path = ?, file_name = ?, album_name = ?, download_size = ?, file_size = ?, last_update_time = ? WHERE file_id = ?",
            arrayOf(info.downloadStatus.value, info.filePath, info.fileName, info.albumName, info.downloadSize, info.fileSize, System.currentTimeMillis(), info.fileId)) }
    }

    fun updateStatus(fileId: String, status: DownloadStatus) {
        db { it.execSQL("UPDATE download_info SET download_status = ? WHERE file_id = ?", arrayOf(status.value, fileId)) }
    }

    fun updateDownloadSize(fileId: String, size: Long) {
        db { it.execSQL("UPDATE download_info SET download_size = ? WHERE file_id = ?", arrayOf(size, fileId)) }
    }

    fun delete(info: DownloadInfoEntity) {
        db { it.execSQL("DELETE FROM download_info WHERE file_id = ?", arrayOf(info.fileId)) }
    }

    /** Where the server serves the record's file. */
    suspend fun getFileDownloadInfo(fileId: String): ResourceDownloadUrl {
        val type = if (findByFileId(fileId)?.channelType == ChannelType.Video.value) "video" else "audio"
        return ServiceLocator.prayApi().fetchDownloadUrl(type, fileId)
    }

    fun insertDownloadLog(log: BibleDownloadLogEntity) {
        db {
            it.execSQL("CREATE TABLE IF NOT EXISTS download_log (type TEXT, time INTEGER, resource_id TEXT)")
            it.execSQL("INSERT INTO download_log (type, time, resource_id) VALUES (?, ?, ?)", arrayOf(log.type, log.time, log.data.resourceId))
        }
    }

    /** The records not downloaded yet (the account's downloads the download manager counts). */
    fun getDownloadingCount(): Long = runCatching {
        db { d -> android.database.DatabaseUtils.longForQuery(d, "SELECT COUNT(*) FROM download_info WHERE download_status != ?", arrayOf(DownloadStatus.Succeed.value.toString())) }
    }.getOrDefault(0L)

    class DevotionalAlbum(val albumId: Long, val albumName: String, val downloadSize: Long, val downloadCount: Int)

    /** A channel's albums with finished episode downloads (their count and size). */
    fun getDevotionalAlbums(channelId: Long): List<DevotionalAlbum> = runCatching {
        db { d -> d.rawQuery("SELECT album_id, MAX(album_name), SUM(download_size), COUNT(*) FROM download_info WHERE channel_id = ? AND download_status = ? GROUP BY album_id ORDER BY MIN(album_display_order)",
            arrayOf(channelId.toString(), DownloadStatus.Succeed.value.toString())).use { c -> buildList { while (c.moveToNext()) add(DevotionalAlbum(c.getLong(0), c.getString(1).orEmpty(), c.getLong(2), c.getInt(3))) } } }
    }.getOrDefault(emptyList())

    /** An album's finished episode downloads, in episode order. */
    fun queryByAlbum(channelId: Long, albumId: Long): List<DownloadInfoEntity> =
        query("channel_id = ? AND album_id = ? AND download_status = ?", channelId.toString(), albumId.toString(), DownloadStatus.Succeed.value.toString(), suffix = "ORDER BY episode_sort_order")

    /** The downloaded episode as the devotional store keeps it. */
    fun findEpisode(episodeId: Long): DevotionalEpisodeEntity? = (ServiceLocator.channelRepository() as? DevotionalChannelDaoImpl)?.getDevotionalEpisode(episodeId)

    /** The channels with finished downloads, with the size downloaded. */
    fun getDownloadedChannels(): List<DownloadedChannel> = runCatching {
        db { d -> d.rawQuery("SELECT channel_id, MAX(channel_name), SUM(download_size) FROM download_info WHERE download_status = ? GROUP BY channel_id",
            arrayOf(DownloadStatus.Succeed.value.toString())).use { c -> buildList { while (c.moveToNext()) add(DownloadedChannel(c.getLong(0), c.getString(1).orEmpty(), c.getLong(2))) } } }
    }.getOrDefault(emptyList())
}
