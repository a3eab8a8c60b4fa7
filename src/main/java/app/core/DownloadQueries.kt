package app.core

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema
import java.io.File

/** download.wd's database (the user's manual downloads in `download`, automatic ones in `download_auto`) and the queries DownloadRepository runs. */
class DownloadDatabase(driver: SqlDriver) : TransacterImpl(driver) {
    val downloadQueries = DownloadQueries(driver)

    companion object {
        val Schema: SqlSchema<QueryResult.Value<Unit>> get() = DownloadSchema
    }
}

private const val COLUMNS = "file_id TEXT NOT NULL, user_id TEXT NOT NULL, status INTEGER, item_name TEXT, resource_type_id TEXT, resource_id TEXT, category_id TEXT, category_name TEXT, " +
    "collection_id INTEGER, collection_name TEXT, series_id INTEGER, series_name TEXT, album_id INTEGER, album_name TEXT, book_usfm TEXT, audio_id INTEGER, chapter_usfm TEXT, " +
    "video_id INTEGER DEFAULT 0, file_path TEXT, md5 TEXT, file_size INTEGER, downloaded_size INTEGER, last_update_time INTEGER, priority INTEGER, PRIMARY KEY (file_id, user_id)"

object DownloadSchema : TableSchema(1, listOf(
    "CREATE TABLE IF NOT EXISTS download ($COLUMNS)",
    "CREATE TABLE IF NOT EXISTS download_auto ($COLUMNS)",
    "CREATE INDEX IF NOT EXISTS idx_download_resource_id_user_id ON download(resource_id, user_id)",
    "CREATE INDEX IF NOT EXISTS idx_download_status_user_id ON download(status, user_id)",
))

data class ManualDownloadRow(val fileId: String?, val userId: String?, val status: Long?, val itemName: String?, val resourceTypeId: String?, val resourceId: String?,
    val categoryId: String?, val categoryName: String?, val collectionId: Long?, val collectionName: String?, val seriesId: Long?, val seriesName: String?, val albumId: Long?,
    val albumName: String?, val bookUsfm: String?, val audioId: Long?, val chapterUsfm: String?, val videoId: Long?, val filePath: String?, val md5: String?, val fileSize: Long?,
    val downloadedSize: Long?, val lastUpdateTime: Long?, val priority: Long?)
typealias DownloadAuto = ManualDownloadRow
data class DownloadRecordRow(val fileId: String, val userId: String, val status: Int, val itemName: String, val resourceTypeId: String, val resourceId: String,
    val categoryId: String, val categoryName: String, val collectionId: Long, val collectionName: String, val seriesId: Long, val seriesName: String, val albumId: Long,
    val albumName: String, val bookUsfm: String, val audioId: Long, val chapterUsfm: String, val videoId: Long, val filePath: String, val md5: String, val fileSize: Long,
    val downloadedSize: Long, val lastUpdateTime: Long, val priority: Int)
data class ManualPathRow(val filePath: String?)
data class ResourceFilePathRow(val filePath: String?)
data class SeriesFilePathRow(val filePath: String?)
data class ResourceTypeRow(val resourceTypeId: String?)
data class MediaSeriesRow(val seriesId: Long?, val seriesName: String?, val totalSize: Long?)
data class ResourceSeriesRow(val seriesId: String?, val seriesName: String?, val totalSize: Long?)
data class AudioAlbumRow(val albumId: Long?, val albumName: String?, val totalSize: Long?)
data class EbookAlbumRow(val albumId: String?, val albumName: String?, val totalSize: Long?)
data class LastUpdateTimeRow(val lastUpdateTime: Long?)

fun Long?.unwrapOrZero(): Long = this ?: 0L

private const val ROW = "file_id, user_id, status, item_name, resource_type_id, resource_id, category_id, category_name, collection_id, collection_name, series_id, series_name, " +
    "album_id, album_name, book_usfm, audio_id, chapter_usfm, video_id, file_path, md5, file_size, downloaded_size, last_update_time, priority"
private const val USERS = "user_id IN (?, ?)"

private fun SqlCursor.row() = ManualDownloadRow(getString(0), getString(1), getLong(2), getString(3), getString(4), getString(5), getString(6), getString(7), getLong(8),
    getString(9), getLong(10), getString(11), getLong(12), getString(13), getString(14), getLong(15), getString(16), getLong(17), getString(18), getString(19), getLong(20),
    getLong(21), getLong(22), getLong(23))

private fun SqlPreparedStatement.bindAll(args: List<Any?>) = args.forEachIndexed { i, a ->
    when (a) {
        is Long -> bindLong(i, a)
        is Int -> bindLong(i, a.toLong())
        else -> bindString(i, a?.toString())
    }
}

class DownloadQueries(driver: SqlDriver) : TransacterImpl(driver) {
    private inner class Select<T : Any>(val sql: String, val args: List<Any?>, mapper: (SqlCursor) -> T) : ExecutableQuery<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, sql, mapper, args.size) { bindAll(args) }
    }

    private fun <T : Any> select(sql: String, vararg args: Any?, mapper: (SqlCursor) -> T): ExecutableQuery<T> = Select(sql, args.toList(), mapper)
    private fun rows(table: String, where: String, vararg args: Any?) = select("SELECT $ROW FROM $table WHERE $where", *args) { it.row() }
    private fun exec(sql: String, vararg args: Any?): QueryResult<Long> = driver.execute(null, sql, args.size) { bindAll(args.toList()) }
    private fun marks(n: Int) = List(n) { "?" }.joinToString()

    private fun insert(table: String, vararg values: Any?) = exec("INSERT OR REPLACE INTO $table ($ROW) VALUES (${marks(values.size)})", *values)
    fun insertManualRecord(fileId: String, userId: String, status: Int, itemName: String, resourceTypeId: String, resourceId: String, categoryId: String, categoryName: String,
        collectionId: Long, collectionName: String, seriesId: Long, seriesName: String, albumId: Long, albumName: String, bookUsfm: String, audioId: Long, chapterUsfm: String,
        videoId: Long, filePath: String, md5: String, fileSize: Long, downloadedSize: Long, lastUpdateTime: Long, priority: Int) =
        insert("download", fileId, userId, status, itemName, resourceTypeId, resourceId, categoryId, categoryName, collectionId, collectionName, seriesId, seriesName, albumId,
            albumName, bookUsfm, audioId, chapterUsfm, videoId, filePath, md5, fileSize, downloadedSize, lastUpdateTime, priority)
    fun insertAutoRecord(fileId: String, userId: String, status: Int, itemName: String, resourceTypeId: String, resourceId: String, categoryId: String, categoryName: String,
        collectionId: Long, collectionName: String, seriesId: Long, seriesName: String, albumId: Long, albumName: String, bookUsfm: String, audioId: Long, chapterUsfm: String,
        videoId: Long, filePath: String, md5: String, fileSize: Long, downloadedSize: Long, lastUpdateTime: Long, priority: Int) =
        insert("download_auto", fileId, userId, status, itemName, resourceTypeId, resourceId, categoryId, categoryName, collectionId, collectionName, seriesId, seriesName, albumId,
            albumName, bookUsfm, audioId, chapterUsfm, videoId, filePath, md5, fileSize, downloadedSize, lastUpdateTime, priority)

    private fun fileInfo(table: String, status: Long, filePath: String, downloadedSize: Long, fileSize: Long, fileId: String, userId: String) =
        exec("UPDATE $table SET status = ?, file_path = ?, downloaded_size = ?, file_size = ? WHERE file_id = ? AND user_id = ?", status, filePath, downloadedSize, fileSize, fileId, userId)
    fun updateManualFileInfo(status: Long, filePath: String, downloadedSize: Long, fileSize: Long, fileId: String, userId: String) = fileInfo("download", status, filePath, downloadedSize, fileSize, fileId, userId)
    fun updateAutoFileInfo(status: Long, filePath: String, downloadedSize: Long, fileSize: Long, fileId: String, userId: String) = fileInfo("download_auto", status, filePath, downloadedSize, fileSize, fileId, userId)

    fun pauseAllActiveDownloads(paused: Long, pending: Long, downloading: Long) = exec("UPDATE download SET status = ? WHERE status IN (?, ?)", paused, pending, downloading)
    fun deleteByStatus(status: Long) = exec("DELETE FROM download WHERE status = ?", status)
    /** Automatic downloads that did not finish are dropped; they are queued again when needed. */
    fun resetUnfinishedDownloads(pending: Long, downloading: Long, completed: Long) =
        exec("DELETE FROM download_auto WHERE status IN (?, ?) OR IFNULL(status, -1) <> ?", pending, downloading, completed)

    fun deleteManualByResourceId(resourceId: String, userId: String, userId_: String) = exec("DELETE FROM download WHERE resource_id = ? AND $USERS", resourceId, userId, userId_)
    fun deleteAutoByResourceId(resourceId: String, userId: String, userId_: String) = exec("DELETE FROM download_auto WHERE resource_id = ? AND $USERS", resourceId, userId, userId_)
    fun updateStatusByFileId(fileId: String, status: Long) = exec("UPDATE download_auto SET status = ? WHERE file_id = ?", status, fileId)
    fun updateStatusByFileIdForUsers(fileId: String, status: Long, userId: String, userId_: String) =
        exec("UPDATE download SET status = ? WHERE file_id = ? AND $USERS", status, fileId, userId, userId_)

    fun selectManualByFileId(fileId: String, userId: String, userId_: String, preferred: String) =
        rows("download", "file_id = ? AND $USERS ORDER BY user_id = ? DESC LIMIT 1", fileId, userId, userId_, preferred)
    fun selectAutoByFileId(fileId: String, userId: String, userId_: String, preferred: String) =
        rows("download_auto", "file_id = ? AND $USERS ORDER BY user_id = ? DESC LIMIT 1", fileId, userId, userId_, preferred)
    fun selectByResourceId(resourceId: String, userId: String, userId_: String, preferred: String) =
        rows("download", "resource_id = ? AND $USERS ORDER BY user_id = ? DESC, last_update_time DESC", resourceId, userId, userId_, preferred)
    fun selectByFileId(fileId: String) = rows("download", "file_id = ?", fileId)
    fun selectByAudioIds(audioIds: List<Long>) = rows("download", "audio_id IN (${marks(audioIds.size)})", *audioIds.toTypedArray())
    fun selectByResourceIds(resourceIds: List<String>, userId: String, userId_: String) =
        rows("download", "resource_id IN (${marks(resourceIds.size)}) AND $USERS", *resourceIds.toTypedArray(), userId, userId_)
    fun selectManualByStatus(status: Long, userId: String, userId_: String) = rows("download", "status = ? AND $USERS ORDER BY priority DESC, last_update_time", status, userId, userId_)
    fun selectAutoByStatus(status: Long, userId: String, userId_: String) = rows("download_auto", "status = ? AND $USERS ORDER BY priority DESC, last_update_time", status, userId, userId_)
    /** The active downloads the user sees: all types but [resourceTypeId] (plans download on their own). */
    fun selectActiveForType(resourceTypeId: String, downloading: Long, paused: Long, pending: Long, userId: String, userId_: String) =
        rows("download", "resource_type_id <> ? AND status IN (?, ?, ?) AND $USERS ORDER BY last_update_time", resourceTypeId, downloading, paused, pending, userId, userId_)

    fun selectCompletedFilePath(fileId: String, status: Long, userId: String, userId_: String) =
        select("SELECT file_path FROM download WHERE file_id = ? AND status = ? AND $USERS LIMIT 1", fileId, status, userId, userId_) { FilePath(it.getString(0)) }
    fun countActive(paused: Long, downloading: Long, pending: Long, userId: String, userId_: String) =
        select("SELECT COUNT(*) FROM download WHERE status IN (?, ?, ?) AND $USERS", paused, downloading, pending, userId, userId_) { it.getLong(0) ?: 0L }
    fun pauseActiveDownloads(paused: Long, pending: Long, downloading: Long, userId: String, userId_: String) =
        exec("UPDATE download SET status = ? WHERE status IN (?, ?) AND $USERS", paused, pending, downloading, userId, userId_)
    fun pauseActiveDownload(paused: Long, pending: Long, downloading: Long, fileId: String, userId: String, userId_: String) =
        exec("UPDATE download SET status = ? WHERE status IN (?, ?) AND file_id = ? AND $USERS", paused, pending, downloading, fileId, userId, userId_)

    /** Other files of the resource than [fileId] (the one just completed). */
    fun deleteManualResourceFile(resourceId: String, fileId: String, userId: String) = exec("DELETE FROM download WHERE resource_id = ? AND file_id <> ? AND user_id = ?", resourceId, fileId, userId)
    fun deleteAutoResourceFile(resourceId: String, fileId: String, userId: String) = exec("DELETE FROM download_auto WHERE resource_id = ? AND file_id <> ? AND user_id = ?", resourceId, fileId, userId)
    fun updateResourceId(resourceId: String, newResourceId: String, userId: String, userId_: String) =
        exec("UPDATE download SET resource_id = ? WHERE resource_id = ? AND $USERS", newResourceId, resourceId, userId, userId_)
    fun updateAutoResourceId(resourceId: String, newResourceId: String, userId: String, userId_: String) =
        exec("UPDATE download_auto SET resource_id = ? WHERE resource_id = ? AND $USERS", newResourceId, resourceId, userId, userId_)
    fun updateManualResourceId(resourceId: String, newResourceId: String, status: Long, userId: String, userId_: String) =
        exec("UPDATE download SET resource_id = ? WHERE resource_id = ? AND status = ? AND $USERS", newResourceId, resourceId, status, userId, userId_)
    fun updateAutoResourceIdForStatus(resourceId: String, newResourceId: String, status: Long, userId: String, userId_: String) =
        exec("UPDATE download_auto SET resource_id = ? WHERE resource_id = ? AND status = ? AND $USERS", newResourceId, resourceId, status, userId, userId_)
    fun deleteManualByFileIdForUsers(fileId: String, userId: String, userId_: String) = exec("DELETE FROM download WHERE file_id = ? AND $USERS", fileId, userId, userId_)
    fun deleteAutoByFileIdForUsers(fileId: String, userId: String, userId_: String) = exec("DELETE FROM download_auto WHERE file_id = ? AND $USERS", fileId, userId, userId_)
    fun updateManualStatus(status: Long, fileId: String, userId: String, userId_: String) = exec("UPDATE download SET status = ? WHERE file_id = ? AND $USERS", status, fileId, userId, userId_)
    fun updateAutoStatus(status: Long, fileId: String, userId: String, userId_: String) = exec("UPDATE download_auto SET status = ? WHERE file_id = ? AND $USERS", status, fileId, userId, userId_)
    fun deleteManualByAudioId(audioId: Long) = exec("DELETE FROM download WHERE audio_id = ?", audioId)
    fun deleteAutoByAudioId(audioId: Long) = exec("DELETE FROM download_auto WHERE audio_id = ?", audioId)

    fun selectAudioAlbumFilePaths(resourceTypeId: String, seriesId: Long, albumId: Long, userId: String, userId_: String) =
        select("SELECT file_path FROM download WHERE resource_type_id = ? AND series_id = ? AND album_id = ? AND $USERS", resourceTypeId, seriesId, albumId, userId, userId_) { ManualPathRow(it.getString(0)) }
    fun selectEbookAlbumFilePaths(resourceTypeId: String, seriesId: Long, albumId: String, userId: String, userId_: String) =
        select("SELECT file_path FROM download WHERE resource_type_id = ? AND series_id = ? AND album_id = ? AND $USERS", resourceTypeId, seriesId, albumId, userId, userId_) { FilePath(it.getString(0)) }
    /** A Bible's, dictionary's or original-language text's files: its series is the resource. */
    fun selectFilePathsBySeries(resourceTypeId: String, seriesId: String, userId: String, userId_: String) =
        select("SELECT file_path FROM download WHERE resource_type_id = ? AND resource_id = ? AND $USERS", resourceTypeId, seriesId, userId, userId_) { ResourceFilePathRow(it.getString(0)) }
    fun selectFilePathsBySeriesId(resourceTypeId: String, seriesId: Long, userId: String, userId_: String) =
        select("SELECT file_path FROM download WHERE resource_type_id = ? AND series_id = ? AND $USERS", resourceTypeId, seriesId, userId, userId_) { SeriesFilePathRow(it.getString(0)) }

    fun selectCompletedResourceTypes(status: Long, excluded: String, excluded_: String, userId: String, userId_: String) =
        select("SELECT DISTINCT resource_type_id FROM download WHERE status = ? AND resource_type_id NOT IN (?, ?) AND $USERS", status, excluded, excluded_, userId, userId_) { ResourceTypeRow(it.getString(0)) }
    fun selectDownloadedMediaSeries(resourceTypeId: String, status: Long, userId: String, userId_: String) =
        select("SELECT series_id, MAX(series_name), SUM(file_size) FROM download WHERE resource_type_id = ? AND status = ? AND $USERS GROUP BY series_id", resourceTypeId, status, userId, userId_) {
            MediaSeriesRow(it.getLong(0), it.getString(1), it.getLong(2))
        }
    fun selectDownloadedSeries(resourceTypeId: String, status: Long, userId: String, userId_: String) =
        select("SELECT resource_id, MAX(item_name), SUM(file_size) FROM download WHERE resource_type_id = ? AND status = ? AND $USERS GROUP BY resource_id", resourceTypeId, status, userId, userId_) {
            ResourceSeriesRow(it.getString(0), it.getString(1), it.getLong(2))
        }
    fun selectDownloadedAudioAlbums(resourceTypeId: String, seriesId: Long, status: Long, userId: String, userId_: String) =
        select("SELECT album_id, MAX(album_name), SUM(file_size) FROM download WHERE resource_type_id = ? AND series_id = ? AND status = ? AND $USERS GROUP BY album_id",
            resourceTypeId, seriesId, status, userId, userId_) { AudioAlbumRow(it.getLong(0), it.getString(1), it.getLong(2)) }
    fun selectDownloadedEbookAlbums(resourceTypeId: String, seriesId: Long, status: Long, userId: String, userId_: String) =
        select("SELECT album_id, MAX(album_name), SUM(file_size) FROM download WHERE resource_type_id = ? AND series_id = ? AND status = ? AND $USERS GROUP BY album_id",
            resourceTypeId, seriesId, status, userId, userId_) { EbookAlbumRow(it.getString(0), it.getString(1), it.getLong(2)) }

    // A deleted series' or album's finished records go with its files.
    fun markMediaSeriesCompleted(resourceTypeId: String, seriesId: Long, status: Long, userId: String, userId_: String) =
        exec("DELETE FROM download WHERE resource_type_id = ? AND series_id = ? AND status = ? AND $USERS", resourceTypeId, seriesId, status, userId, userId_)
    fun markSeriesCompleted(resourceTypeId: String, seriesId: String, status: Long, userId: String, userId_: String) =
        exec("DELETE FROM download WHERE resource_type_id = ? AND resource_id = ? AND status = ? AND $USERS", resourceTypeId, seriesId, status, userId, userId_)
    fun markAudioAlbumCompleted(resourceTypeId: String, seriesId: Long, albumId: Long, status: Long, userId: String, userId_: String) =
        exec("DELETE FROM download WHERE resource_type_id = ? AND series_id = ? AND album_id = ? AND status = ? AND $USERS", resourceTypeId, seriesId, albumId, status, userId, userId_)
    fun markEbookAlbumCompleted(resourceTypeId: String, seriesId: Long, albumId: String, status: Long, userId: String, userId_: String) =
        exec("DELETE FROM download WHERE resource_type_id = ? AND series_id = ? AND album_id = ? AND status = ? AND $USERS", resourceTypeId, seriesId, albumId, status, userId, userId_)

    fun selectManualLastUpdateTime(fileId: String) = select("SELECT last_update_time FROM download WHERE file_id = ? LIMIT 1", fileId) { LastUpdateTimeRow(it.getLong(0)) }
    fun selectAutoLastUpdateTime(fileId: String) = select("SELECT last_update_time FROM download_auto WHERE file_id = ? LIMIT 1", fileId) { LastUpdateTimeRow(it.getLong(0)) }
    fun selectMaxLastUpdateTime() =
        select("SELECT IFNULL(MAX(t), 0) FROM (SELECT MAX(last_update_time) AS t FROM download UNION ALL SELECT MAX(last_update_time) FROM download_auto)") { it.getLong(0) ?: 0L }
}

/** The download records' files: paths kept relative to the SDK's data folder. */
class DownloadFileSystem(private val root: String) {
    fun rootDir(): String = root

    fun exists(path: String): Boolean = File(path).exists()

    /** [relativePath] inside the data folder made absolute; null when it is empty or leaves the folder. */
    fun validateWritePath(relativePath: String): String? {
        if (relativePath.isEmpty()) return null
        val base = File(root).canonicalFile
        val file = (if (File(relativePath).isAbsolute) File(relativePath) else File(base, relativePath)).canonicalFile
        return file.path.takeIf { file.toPath().startsWith(base.toPath()) }
    }
}

fun SdkConfig.fileSystem(): DownloadFileSystem = DownloadFileSystem(platform.dataDirectory())
fun getKnownTypes(): Set<String> = knownTypes
fun getDownloadTypes(): Array<AfterVersion> = emptyArray()
fun DriverFactory.createDriver(name: String, schema: SqlSchema<QueryResult.Value<Unit>>, callbacks: Array<AfterVersion>, logger: Any?, createIfMissing: Boolean): SqlDriver =
    createDriver(name, schema, callbacks, logger, createIfMissing, false)
