package app.core

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.beltelix.app.wedevotebible.model.DownloadInfoEntity
import com.beltelix.app.wedevotebible.model.DownloadInfoModel
import com.beltelix.app.wedevotebible.model.EntityMapper

// CacheWriteActions' reads of the user's download records, over the download_info table that DevotionalChannelDaoImpl keeps in
// devotional.db (DownloadInfoRepository's getDownloadDao). No file or table yet: no records.

internal fun readDownloadInfos(where: String, vararg args: String, suffix: String = ""): List<DownloadInfoEntity> = runCatching {
    val file = ServiceLocator.context.getDatabasePath(DevotionalChannelDaoImpl.FILE_NAME)
    SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
        db.rawQuery("SELECT * FROM download_info WHERE $where $suffix", args).use { c ->
            buildList { while (c.moveToNext()) add(EntityMapper().mapperDownloadInfoEntity(c.toDownloadInfoModel())) }
        }
    }
}.getOrDefault(emptyList())

private fun DevotionalChannelDaoImpl.downloads(column: String, value: String) = readDownloadInfos("$column = ?", value)

internal fun Cursor.toDownloadInfoModel() = DownloadInfoModel().also { m ->
    fun s(name: String) = getColumnIndex(name).takeIf { it >= 0 && !isNull(it) }?.let(::getString).orEmpty()
    fun n(name: String) = getColumnIndex(name).takeIf { it >= 0 && !isNull(it) }?.let(::getLong) ?: 0L
    m.fileId = s("file_id"); m.episodeId = n("episode_id"); m.episodeSortOrder = n("episode_sort_order"); m.episodeTitle = s("episode_title")
    m.resourceTypeId = s("resource_type_id"); m.categories = s("categories"); m.channelId = n("channel_id"); m.channelType = n("channel_type")
    m.channelName = s("channel_name"); m.albumId = n("album_id"); m.albumName = s("album_name"); m.albumDisplayOrder = n("album_display_order")
    m.audioId = n("audio_id"); m.audioLyricOfflineStatus = n("audio_lyric_offline_status"); m.videoId = n("video_id")
    m.videoSubtitleOfflineStatus = n("video_subtitle_offline_status"); m.md5 = s("md5"); m.downloadStatus = n("download_status")
    m.fileType = s("file_type"); m.filePath = s("file_path"); m.fileName = s("file_name"); m.downloadSize = n("download_size")
    m.fileSize = n("file_size"); m.actualFileName = s("actual_file_name"); m.actualFileSize = n("actual_file_size")
    m.downloadOrder = n("download_order"); m.createUserId = s("create_user_id"); m.createTime = n("create_time"); m.lastUpdateTime = n("last_update_time")
}

fun DevotionalChannelDaoImpl.getDownloadInfo(fileId: String): DownloadInfoEntity? = downloads("file_id", fileId).firstOrNull()

fun DevotionalChannelDaoImpl.getDownloadInfo(episodeId: Long): DownloadInfoEntity? = downloads("episode_id", episodeId.toString()).firstOrNull()

fun DevotionalChannelDaoImpl.listDownloadsByAudio(audioId: Long): List<DownloadInfoEntity> =
    if (audioId == 0L) emptyList() else downloads("audio_id", audioId.toString())

fun DevotionalChannelDaoImpl.getDownloadByVideo(videoId: Long): DownloadInfoEntity? =
    if (videoId == 0L) null else downloads("video_id", videoId.toString()).firstOrNull()
