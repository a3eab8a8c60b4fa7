/*
 * Reads and writes an existing SQLDelight resource database that holds audio series, albums,
 * tracks and categories, plus system dictionary, parameter and string tables. The constructor
 * opens the driver over a database file that must already exist, and every query then goes through
 * the generated ResourceQueries. Read methods wrap a query in runCatching and turn ordinary
 * failures into 0, null or an empty list through getOrFallback. Sync methods write whole batches
 * through runInTransaction, which reports start and end to syncStateListener. Sync methods either
 * return true or throw.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AudioAlbumEntity
import com.beltelix.app.wedevotebible.model.AudioAlbumSyncEntity
import com.beltelix.app.wedevotebible.model.AudioCatalogEntity
import com.beltelix.app.wedevotebible.model.AudioCatalogOrder
import com.beltelix.app.wedevotebible.model.AudioCategorySyncEntity
import com.beltelix.app.wedevotebible.model.AudioDownloadMetadata
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity
import com.beltelix.app.wedevotebible.model.AudioSeriesSyncEntity
import com.beltelix.app.wedevotebible.model.AudioSyncEntity
import com.beltelix.app.wedevotebible.model.SystemDictionaryEntity
import com.beltelix.app.wedevotebible.model.SystemDictionarySyncEntity
import com.beltelix.app.wedevotebible.model.SystemParameterSyncEntity
import com.beltelix.app.wedevotebible.model.SystemStringSyncEntity
import app.cash.sqldelight.db.SqlDriver
import java.util.concurrent.CancellationException

/**
 * dbPath defaults to DbPaths.defaultPath for the same config. Construction fails rather than
 * creating a missing database file.
 */
class AudioCache(
    private val sdkConfig: SdkConfig,
    dbPath: String = DbPaths.defaultPath(sdkConfig),
) {
    /**
     * The lambda reads driver only when it runs, so it may be built before init assigns driver.
     */
    private val transactionRunner = Executor2 { driver }
    private val driver: SqlDriver
    private val database: ResourceQueries

    /**
     * The order matters: the config is initialized first, then the file is checked, then the
     * driver is opened, and only then is the queries object built over it.
     */
    init {
        sdkConfig.ensureInitialized()
        // require throws IllegalArgumentException with the path in its message. No driver is
        // opened when the file is absent.
        require(sdkConfig.fileStorage().exists(dbPath)) {
            "resource.wd 必须先由 C++ 安装/升级逻辑准备完成: $dbPath"
        }
        driver = DriverFactory(sdkConfig).createDriver(
            dbPath,
            ResourceSchema,
            emptyArray(),
            null,
            false,
            false,
        )
        database = ResourceQueries(driver)
    }

    /**
     * Every method below goes through this getter, so all queries share the single ResourceQueries
     * built in init.
     */
    private val dao: ResourceQueries
        get() = database

    /**
     * Returns the largest album publish_id in the table. It falls back to 0 when the query fails.
     */
    fun countCatalogs(): Long = runCatching { dao.selectAudioAlbumMaxPublishId().executeAsOne() }.getOrFallback(0L)

    /**
     * Returns the largest publish id from the audio max query, or 0 on failure.
     */
    fun countSeries(): Long = runCatching { dao.selectAudioMaxPublishId().executeAsOne() }.getOrFallback(0L)

    /**
     * Returns the largest category publish id, or 0 on failure.
     */
    fun countAudios(): Long = runCatching { dao.selectAudioCategoryMaxPublishId().executeAsOne() }.getOrFallback(0L)

    /**
     * These three return the latest dictionary or parameter update time, or the largest string
     * sync key, with 0 when the query fails.
     */
    fun countDictionaryEntries(): Long = runCatching { dao.selectSystemDictionaryMaxLastUpdateTime().executeAsOne() }.getOrFallback(0L)

    fun countParameters(): Long = runCatching { dao.selectSystemParameterMaxLastUpdateTime().executeAsOne() }.getOrFallback(0L)

    fun countStrings(): Long = runCatching { dao.selectSystemStringMaxSyncKey().executeAsOne() }.getOrFallback(0L)

    /**
     * The mapper turns a null column into an empty string. A null result therefore means no row,
     * or a failure such as executeAsOneOrNull finding more than one row.
     */
    fun getDictionaryValue(type: String, key: String): String? = runCatching { dao.selectSystemDictionaryValue(type, key) { value -> value.orEmpty() }.executeAsOneOrNull() }.getOrFallback(null)

    fun getDictionaryEntries(type: String): List<SystemDictionaryEntity> = runCatching { dao.selectSystemDictionaryByType(type, ::mapSystemDictionary).executeAsList() }.getOrFallback(emptyList())

    fun getParameterValue(key: String): String? = runCatching { dao.selectSystemParameterValue(key) { value -> value.orEmpty() }.executeAsOneOrNull() }.getOrFallback(null)

    fun getLocalizedString(key: String, language: String): String? = runCatching { dao.selectSystemStringValue(key, language) { value -> value.orEmpty() }.executeAsOneOrNull() }.getOrFallback(null)

    fun getSeries(seriesId: Long): AudioSeriesEntity? = runCatching { dao.selectAudioSeriesById(seriesId, ::mapAudioSeries).executeAsOneOrNull() }.getOrFallback(null)

    fun getAllSeries(): List<AudioSeriesEntity> = runCatching { dao.selectBibleAudioSeries(::mapAudioSeries).executeAsList() }.getOrFallback(emptyList())

    fun getAlbumsBySeries(seriesId: Long): List<AudioAlbumEntity> = runCatching { dao.selectAudioAlbumsBySeriesId(seriesId, ::mapAudioAlbum).executeAsList() }.getOrFallback(emptyList())

    fun getAlbum(albumId: Long): AudioAlbumEntity? = runCatching { dao.selectAudioAlbumById(albumId, ::mapAudioAlbum).executeAsOneOrNull() }.getOrFallback(null)

    /**
     * The result is 0 when no row exists, the column is null or the query fails. Otherwise the
     * Long column is narrowed to Int.
     */
    fun getAlbumDownloadValid(albumId: Long): Int = runCatching { dao.selectAlbumDownloadValid(albumId) { value -> value?.toInt() ?: 0 }.executeAsOneOrNull() }.getOrFallback(null) ?: 0

    fun getAudioCatalog(audioId: Long): AudioCatalogEntity? = runCatching {
        // A missing audio row ends the block with null, so no series lookup happens.
        val audio = dao.selectAudioById(audioId).executeAsOneOrNull() ?: return@runCatching null
        // A null album_id becomes 0 and is still used for the series lookup. If no series row
        // matches, seriesId is 0.
        val album = audio.album_id ?: 0L
        val series = dao.selectSeriesIdByAlbumId(album) { value -> value ?: 0L }.executeAsOneOrNull() ?: 0L
        AudioCatalogEntity(
            audioId = audioId,
            audioName = audio.audio_name.orEmpty(),
            chapterUsfm = audio.chapter_usfm.orEmpty(),
            albumId = album,
            seriesId = series,
            composer = audio.composer.orEmpty(),
            artist = audio.artist.orEmpty(),
            lyric = audio.lyric.orEmpty(),
            lyricText = audio.lyric_text.orEmpty(),
            lyricist = audio.lyricist.orEmpty(),
            fileId = audio.file_id.orEmpty(),
        )
    }.getOrFallback(null)

    /**
     * executeAsList().firstOrNull() takes the first row when several match, so duplicates do not
     * cause a failure. chapterUsfm comes from the argument, not from the row.
     */
    fun getCatalogByChapter(seriesId: Long, chapterUsfm: String): AudioCatalogEntity? = runCatching { dao.selectAudioBySeriesAndChapter(seriesId, chapterUsfm) { series, album, audioId, audioName, composer, artist, lyric, lyricText, lyricist, track, fileId -> AudioCatalogEntity(audioId = audioId ?: 0, audioName = audioName.orEmpty(), chapterUsfm = chapterUsfm, albumId = album ?: 0, seriesId = series ?: 0, composer = composer.orEmpty(), artist = artist.orEmpty(), lyric = lyric.orEmpty(), lyricText = lyricText.orEmpty(), lyricist = lyricist.orEmpty(), fileId = fileId.orEmpty(), displayOrder = track?.toInt() ?: 0) }.executeAsList().firstOrNull() }.getOrFallback(null)

    /**
     * Every null text column becomes an empty string and every null id becomes 0. A null result
     * means no row or a failed query.
     */
    fun getDownloadMetadata(fileId: String): AudioDownloadMetadata? = runCatching { dao.selectAudioDownloadMetadataByFileId(fileId) { audioId, audioName, album, chapterUsfm, md5, series, bookUsfm, albumName, category, seriesName, categoryName -> AudioDownloadMetadata(audioId = audioId ?: 0, audioName = audioName.orEmpty(), albumId = album ?: 0, chapterUsfm = chapterUsfm.orEmpty(), md5 = md5.orEmpty(), seriesId = series ?: 0, bookUsfm = bookUsfm.orEmpty(), albumName = albumName.orEmpty(), categoryId = category ?: 0, seriesName = seriesName.orEmpty(), categoryName = categoryName.orEmpty()) }.executeAsOneOrNull() }.getOrFallback(null)

    /**
     * The query filters by albumId only. Both albumId and seriesId are copied into every entity
     * from the arguments, not read from the rows.
     */
    fun getCatalogsByAlbum(seriesId: Long, albumId: Long, order: AudioCatalogOrder): List<AudioCatalogEntity> = runCatching {
        val mapper = { audioId: Long?, fileId: String?, chapterUsfm: String?, audioName: String?, composer: String?, artist: String?, lyric: String?, lyricText: String?, lyricist: String?, track: Long? -> AudioCatalogEntity(audioId = audioId ?: 0, audioName = audioName.orEmpty(), chapterUsfm = chapterUsfm.orEmpty(), albumId = albumId, seriesId = seriesId, composer = composer.orEmpty(), artist = artist.orEmpty(), lyric = lyric.orEmpty(), lyricText = lyricText.orEmpty(), lyricist = lyricist.orEmpty(), fileId = fileId.orEmpty(), displayOrder = track?.toInt() ?: 0) }
        // The when covers both AudioCatalogOrder values. Each branch picks a separate query that
        // shares the same row mapper.
        when (order) {
            AudioCatalogOrder.Ascending -> dao.selectAudiosByAlbumAsc(albumId, mapper)
            AudioCatalogOrder.Descending -> dao.selectAudiosByAlbumDesc(albumId, mapper)
        }.executeAsList()
    }.getOrFallback(emptyList())

    /**
     * Used as a function reference, so its parameter order must match the column order of the
     * album queries. A null download_valid maps to 1 here, while getAlbumDownloadValid maps null
     * to 0.
     */
    private fun mapAudioAlbum(albumId: Long?, bookUsfm: String?, albumName: String?, albumAuthor: String?, picUrl: String?, copyright: String?, language: String?, description: String?, displayOrder: Long?, downloadValid: Long?, seriesId: Long?): AudioAlbumEntity = AudioAlbumEntity(albumId = albumId ?: 0, seriesId = seriesId ?: 0, bookUsfm = bookUsfm.orEmpty(), albumName = albumName.orEmpty(), author = albumAuthor.orEmpty(), picUrl = picUrl.orEmpty(), copyright = copyright.orEmpty(), language = language.orEmpty(), description = description.orEmpty(), downloadValid = downloadValid?.toInt() ?: 1, displayOrder = displayOrder?.toInt() ?: 0)

    /**
     * Null text becomes an empty string, and a null id or display order becomes 0.
     */
    private fun mapAudioSeries(seriesId: Long?, seriesName: String?, picUrl: String?, copyright: String?, author: String?, language: String?, dialect: String?, description: String?, displayOrder: Long?): AudioSeriesEntity = AudioSeriesEntity(seriesId = seriesId ?: 0, seriesName = seriesName.orEmpty(), picUrl = picUrl.orEmpty(), copyright = copyright.orEmpty(), author = author.orEmpty(), language = language.orEmpty(), dialect = dialect.orEmpty(), description = description.orEmpty(), displayOrder = displayOrder?.toInt() ?: 0)

    private fun mapSystemDictionary(type: String?, key: String?, value: String?, displayOrder: Long?): SystemDictionaryEntity = SystemDictionaryEntity(type = type.orEmpty(), key = key.orEmpty(), value = value.orEmpty(), displayOrder = displayOrder?.toInt() ?: 0)

    /**
     * All items are inserted in one transaction. If one insert throws, the exception leaves
     * runInTransaction, nothing of the batch is reported as done, and the caller gets the
     * exception instead of false.
     */
    suspend fun syncAlbums(items: List<AudioAlbumSyncEntity>): Boolean = runInTransaction {
        items.forEach { item ->
            dao.insertAudioAlbum(
                album_id = item.albumId,
                series_id = item.seriesId,
                book_usfm = item.bookUsfm,
                album_name = item.albumName,
                album_author = item.albumAuthor,
                year = item.year,
                pic_url = item.picUrl,
                copyright = item.copyright,
                language = item.language,
                album_description = item.description,
                status = item.status.toLong(),
                publish_id = item.publishId,
                display_order = item.displayOrder.toLong(),
                download_valid = item.downloadValid.toLong(),
                publish_time = item.publishTime,
                last_update_time = item.lastUpdateTime,
            )
        }
    }

    /**
     * Categories are written before series, in the same transaction. A failure in either list
     * aborts the whole call.
     */
    suspend fun syncCategoriesAndSeries(categories: List<AudioCategorySyncEntity>, series: List<AudioSeriesSyncEntity>): Boolean = runInTransaction {
        categories.forEach { category ->
            dao.insertAudioCategory(
                category_id = category.categoryId,
                category_name = category.categoryName,
                category_abbr_name = category.categoryAbbrName,
                publish_id = category.publishId,
                publish_time = category.publishTime,
                last_update_time = category.lastUpdateTime,
                display_order = category.displayOrder.toLong(),
                status = category.status.toLong(),
            )
        }
        series.forEach { seriesItem ->
            dao.insertAudioSeries(
                series_id = seriesItem.seriesId,
                category_id = seriesItem.categoryId,
                bible_series = seriesItem.bibleSeries,
                series_name = seriesItem.seriesName,
                pic_url = seriesItem.picUrl,
                copyright = seriesItem.copyright,
                author = seriesItem.author,
                language = seriesItem.language,
                dialect = seriesItem.dialect,
                description = seriesItem.description,
                display_order = seriesItem.displayOrder.toLong(),
                status = seriesItem.status.toLong(),
                publish_id = seriesItem.publishId,
                publish_time = seriesItem.publishTime,
                last_update_time = seriesItem.lastUpdateTime,
            )
            // The series' existing bible map rows are deleted before the new ones are inserted, so
            // a re-sync replaces the mapping instead of adding to it. An empty bibleMaps list
            // leaves the series with no mapping.
            dao.deleteSeriesBibleMap(seriesItem.seriesId)
            // Each row is inserted with map.seriesId as given, not with seriesItem.seriesId.
            seriesItem.bibleMaps.forEach { map ->
                dao.insertAudioSeriesBibleMap(map.seriesId, map.bibleResourceId)
            }
        }
    }

    /**
     * Integer fields such as track and status are widened to Long for the generated query. The
     * other values pass through unchanged.
     */
    suspend fun syncAudios(items: List<AudioSyncEntity>): Boolean = runInTransaction {
        items.forEach { item ->
            dao.insertAudio(
                audio_id = item.audioId,
                album_id = item.albumId,
                chapter_usfm = item.chapterUsfm,
                audio_name = item.audioName,
                composer = item.composer,
                artist = item.artist,
                lyric = item.lyric,
                lyric_text = item.lyricText,
                lyricist = item.lyricist,
                md5 = item.md5,
                audio_size_bytes = item.audioSizeBytes,
                track = item.track.toLong(),
                status = item.status.toLong(),
                publish_id = item.publishId,
                file_id = item.fileId,
                publish_time = item.publishTime,
                last_update_time = item.lastUpdateTime,
            )
        }
    }

    /**
     * Each dictionary item is keyed by type and key. The insert uses the same transaction path as
     * the other sync methods.
     */
    suspend fun syncDictionaries(items: List<SystemDictionarySyncEntity>): Boolean = runInTransaction {
        items.forEach { item ->
            dao.insertSystemDictionary(
                dict_type = item.type,
                dict_key = item.key,
                dict_value = item.value,
                display_order = item.displayOrder.toLong(),
                last_update_time = item.lastUpdateTime,
                status = item.status.toLong(),
            )
        }
    }

    suspend fun syncParameters(items: List<SystemParameterSyncEntity>): Boolean = runInTransaction {
        items.forEach { item ->
            dao.insertSystemParameter(
                name = item.name,
                value_ = item.value,
                last_update_time = item.lastUpdateTime,
            )
        }
    }

    suspend fun syncStrings(items: List<SystemStringSyncEntity>): Boolean = runInTransaction {
        items.forEach { item ->
            dao.insertSystemString(
                key = item.key,
                value_ = item.value,
                language = item.language,
                sync_key = item.syncKey,
            )
        }
    }

    /**
     * Read each time a transaction starts and again when it ends. It receives true inside the
     * transaction before the block runs, and false after the transaction ends, whether it
     * committed or failed.
     */
    var syncStateListener: ((Boolean) -> Unit)? = null

    /**
     * Executes through transactionRunner. An empty batch still opens a transaction, so the
     * listener gets true, then false, and the result is true.
     */
    private suspend fun runInTransaction(block: () -> Unit): Boolean = transactionRunner.runSuspend {
        // Set only once the transaction body starts. The false notification is therefore sent only
        // when true was sent earlier, and never when the transaction could not begin.
        var synchronizing = false
        try {
            dao.transaction {
                synchronizing = true
                syncStateListener?.invoke(true)
                block()
            }
            // Reached only after dao.transaction returns without throwing. There is no catch, so a
            // failure always propagates instead of producing false.
            true
        } finally {
            if (synchronizing) {
                syncStateListener?.invoke(false)
            }
        }
    }

    // Falls back on failure, but lets cancellation and fatal errors propagate.
    private fun <T> Result<T>.getOrFallback(fallback: T): T = getOrElse { error ->
        if (error is CancellationException || isFatalThrowable(error) || error is ControlFlowSignal || error is AbortSignal) {
            throw error
        }
        fallback
    }
}
