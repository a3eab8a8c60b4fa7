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
import java.util.concurrent.CancellationException

class AudioCache(
    private val sdkConfig: SdkConfig,
    dbPath: String = DbPaths.defaultPath(sdkConfig),
) {
    /**
     * The lambda reads scope only when it runs, so it may be built before init assigns scope.
     */
    private val transactionRunner = Executor2 { scope }
    private val scope: SqlDriver
    private val database: Database

    init {
        sdkConfig.ensureInitialized()
        // This class never creates the database file; it opens one that must already exist at
        // dbPath and fails construction otherwise.
        require(sdkConfig.resources().exists(dbPath)) {
            "resource.wd 必须先由 C++ 安装/升级逻辑准备完成: $dbPath"
        }
        scope = DriverFactory(sdkConfig).createDriver(
            path = dbPath,
            schema = Database.schema,
            name = DbPaths.defaultName,
            null,
            false,
        )
        database = Database.invoke(scope)
    }

    private val dao: ResourceQueries
        get() = database.resourceQueries

    /**
     * Returns the highest publish id in the album table rather than a row count. Any failure,
     * including executeAsOne finding no row, falls back to 0.
     */
    fun countCatalogs(): Long = runCatching { dao.selectAudioAlbumMaxPublishId().executeAsOne() }.getOrFallback(0L)

    fun countSeries(): Long = runCatching { dao.selectAudioMaxPublishId().executeAsOne() }.getOrFallback(0L)

    fun countAudios(): Long = runCatching { dao.selectAudioCategoryMaxPublishId().executeAsOne() }.getOrFallback(0L)

    /**
     * Returns the latest lastUpdateTime for dictionary entries. The result is 0 when the query
     * fails.
     */
    fun countDictionaryEntries(): Long = runCatching { dao.selectSystemDictionaryMaxLastUpdateTime().executeAsOne() }.getOrFallback(0L)

    fun countParameters(): Long = runCatching { dao.selectSystemParameterMaxLastUpdateTime().executeAsOne() }.getOrFallback(0L)

    /**
     * Returns the highest sync key for strings, or 0 when the query fails.
     */
    fun countStrings(): Long = runCatching { dao.selectSystemStringMaxSyncKey().executeAsOne() }.getOrFallback(0L)

    /**
     * A missing row gives null. A row whose value column is null gives "", so callers can tell the
     * two apart.
     */
    fun getDictionaryValue(type: String, key: String): String? = runCatching { dao.selectSystemDictionaryValue(type, key) { value -> value.orEmpty() }.executeAsOneOrNull() }.getOrFallback(null)

    fun getDictionaryEntries(type: String): List<SystemDictionaryEntity> = runCatching { dao.selectSystemDictionaryByType(type, ::mapSystemDictionary).executeAsList() }.getOrFallback(emptyList())

    /**
     * Despite the name, this reads the system parameter table by name.
     */
    fun getStringValue(key: String): String? = runCatching { dao.selectSystemParameterValue(key) { value -> value.orEmpty() }.executeAsOneOrNull() }.getOrFallback(null)

    fun getLocalizedString(key: String, language: String): String? = runCatching { dao.selectSystemStringValue(key, language) { value -> value.orEmpty() }.executeAsOneOrNull() }.getOrFallback(null)

    fun getSeries(seriesId: Long): AudioSeriesEntity? = runCatching { dao.selectAudioSeriesById(seriesId, ::mapAudioSeries).executeAsOneOrNull() }.getOrFallback(null)

    fun getAllSeries(): List<AudioSeriesEntity> = runCatching { dao.selectBibleAudioSeries(::mapAudioSeries).executeAsList() }.getOrFallback(emptyList())

    fun getAlbumsBySeries(seriesId: Long): List<AudioAlbumEntity> = runCatching { dao.selectAudioAlbumsBySeriesId(seriesId, ::mapAudioAlbum).executeAsList() }.getOrFallback(emptyList())

    fun getAlbum(albumId: Long): AudioAlbumEntity? = runCatching { dao.selectAudioAlbumById(albumId, ::mapAudioAlbum).executeAsOneOrNull() }.getOrFallback(null)

    /**
     * A missing album, a null column and a failed query all give 0.
     */
    fun getAlbumDownloadValid(albumId: Long): Int = runCatching { dao.selectAudioAlbumDownloadValid(albumId) { value -> value?.toInt() ?: 0 }.executeAsOneOrNull() }.getOrFallback(null) ?: 0

    fun getAudioCatalog(audioId: Long): AudioCatalogEntity? = runCatching {
        // An unknown audio id gives null without any further query.
        val audio = dao.selectAudioById(audioId).executeAsOneOrNull() ?: return@runCatching null
        // An audio with no album becomes album 0, and its series is then looked up with 0 and
        // defaults to 0 as well.
        val album = audio.albumId ?: 0L
        val series = dao.selectSeriesIdByAlbumId(album) { value -> value ?: 0L }.executeAsOneOrNull() ?: 0L
        AudioCatalogEntity(
            audioId = audioId,
            audioTitle = audio.audioName.orEmpty(),
            chapterUsfmCode = audio.chapterUsfm.orEmpty(),
            albumId = album,
            seriesId = series,
            composer = audio.composer.orEmpty(),
            artist = audio.artist.orEmpty(),
            lyricUrl = audio.lyric.orEmpty(),
            lyricText = audio.lyricText.orEmpty(),
            lyricist = audio.lyricist.orEmpty(),
            fileMd5 = audio.md5.orEmpty(),
        )
    }.getOrFallback(null)

    /**
     * The query may return several rows. Only the first is kept, in whatever order the query
     * returns them, and chapterUsfmCode echoes the argument rather than the row.
     */
    fun getCatalogByChapter(seriesId: Long, chapterUsfm: String): AudioCatalogEntity? = runCatching { dao.selectAudioBySeriesAndChapter(seriesId, chapterUsfm) { series, album, audioId, composer, artist, lyric, lyricText, lyricist, md5, track, audioName -> AudioCatalogEntity(audioId = audioId ?: 0, audioTitle = audioName.orEmpty(), chapterUsfmCode = chapterUsfm, albumId = album ?: 0, seriesId = series ?: 0, composer = composer.orEmpty(), artist = artist.orEmpty(), lyricUrl = lyric.orEmpty(), lyricText = lyricText.orEmpty(), lyricist = lyricist.orEmpty(), fileMd5 = md5.orEmpty(), trackNumber = track?.toInt() ?: 0) }.executeAsList().firstOrNull() }.getOrFallback(null)

    fun getDownloadMetadata(fileId: String): AudioDownloadMetadata? = runCatching { dao.selectAudioDownloadMetadataByFileId(fileId) { audioId, fileIdValue, size, md5, fileUrl, album, audioName, chapterUsfmCode, track, lyric, lyricText -> AudioDownloadMetadata(audioId = audioId ?: 0, fileId = fileIdValue.orEmpty(), audioSizeBytes = size ?: 0, fileMd5 = md5.orEmpty(), fileUrl = fileUrl.orEmpty(), albumId = album ?: 0, audioTitle = audioName.orEmpty(), chapterUsfmCode = chapterUsfmCode.orEmpty(), trackNumber = track ?: 0, lyricUrl = lyric.orEmpty(), lyricText = lyricText.orEmpty()) }.executeAsOneOrNull() }.getOrFallback(null)

    fun getCatalogsByAlbum(seriesId: Long, albumId: Long, order: AudioCatalogOrder): List<AudioCatalogEntity> = runCatching {
        // albumId and seriesId come from the arguments, not the rows, so a seriesId that does not
        // match the album is copied into every result unchecked.
        val mapper = { audioId: Long?, audioName: String?, chapterUsfm: String?, composer: String?, artist: String?, lyric: String?, lyricText: String?, lyricist: String?, md5: String?, track: Long? -> AudioCatalogEntity(audioId = audioId ?: 0, audioTitle = audioName.orEmpty(), chapterUsfmCode = chapterUsfm.orEmpty(), albumId = albumId, seriesId = seriesId, composer = composer.orEmpty(), artist = artist.orEmpty(), lyricUrl = lyric.orEmpty(), lyricText = lyricText.orEmpty(), lyricist = lyricist.orEmpty(), fileMd5 = md5.orEmpty(), trackNumber = track?.toInt() ?: 0) }
        // The two orders use separate queries, and both are filtered by album only. The seriesId
        // argument does not restrict the result.
        when (order) {
            AudioCatalogOrder.Ascending -> dao.selectAudiosByAlbumAsc(albumId, mapper)
            AudioCatalogOrder.Descending -> dao.selectAudiosByAlbumDesc(albumId, mapper)
        }.executeAsList()
    }.getOrFallback(emptyList())

    /**
     * status is taken from the downloadValid column and defaults to 1 when it is null. An album
     * with a null downloadValid therefore maps to status 1, while getAlbumDownloadValid reports 0
     * for the same album.
     */
    private fun mapAudioAlbum(albumId: Long?, bookUsfm: String?, albumName: String?, albumAuthor: String?, picUrl: String?, copyright: String?, language: String?, description: String?, displayOrder: Long?, downloadValid: Long?, seriesId: Long?): AudioAlbumEntity = AudioAlbumEntity(albumId = albumId ?: 0, seriesId = seriesId ?: 0, bookUsfmCode = bookUsfm.orEmpty(), albumName = albumName.orEmpty(), author = albumAuthor.orEmpty(), coverPath = picUrl.orEmpty(), copyright = copyright.orEmpty(), language = language.orEmpty(), description = description.orEmpty(), status = downloadValid?.toInt() ?: 1, displayOrder = displayOrder?.toInt() ?: 0)

    /**
     * The entity's version field holds the dialect column.
     */
    private fun mapAudioSeries(seriesId: Long?, seriesName: String?, picUrl: String?, copyright: String?, author: String?, language: String?, dialect: String?, description: String?, displayOrder: Long?): AudioSeriesEntity = AudioSeriesEntity(seriesId = seriesId ?: 0, seriesName = seriesName.orEmpty(), coverPath = picUrl.orEmpty(), copyright = copyright.orEmpty(), author = author.orEmpty(), language = language.orEmpty(), version = dialect.orEmpty(), description = description.orEmpty(), displayOrder = displayOrder?.toInt() ?: 0)

    private fun mapSystemDictionary(type: String?, key: String?, value: String?, displayOrder: Long?): SystemDictionaryEntity = SystemDictionaryEntity(type = type.orEmpty(), key = key.orEmpty(), value = value.orEmpty(), displayOrder = displayOrder?.toInt() ?: 0)

    /**
     * All albums are written in one transaction, so a failure part way through leaves none of this
     * batch stored. An empty list still opens a transaction and notifies the listener.
     */
    suspend fun syncAlbums(items: List<AudioAlbumSyncEntity>): Boolean = runInTransaction {
        items.forEach { item ->
            dao.insertAudioAlbum(
                albumId = item.albumId,
                seriesId = item.seriesId,
                bookUsfmCode = item.bookUsfm,
                albumName = item.albumName,
                albumAuthor = item.albumAuthor,
                albumYear = item.year,
                coverPath = item.picUrl,
                copyright = item.copyright,
                language = item.language,
                description = item.description,
                status = item.status.toLong(),
                publishId = item.publishId,
                displayOrder = item.displayOrder.toLong(),
                downloadValid = item.downloadValid.toLong(),
                publishTime = item.publishTime,
                lastUpdateTime = item.lastUpdateTime,
            )
        }
    }

    suspend fun syncCategoriesAndSeries(categories: List<AudioCategorySyncEntity>, series: List<AudioSeriesSyncEntity>): Boolean = runInTransaction {
        categories.forEach { category ->
            dao.insertAudioCategory(
                categoryId = category.categoryId,
                categoryName = category.categoryName,
                categoryAbbrName = category.categoryAbbrName,
                publishId = category.publishId,
                publishTime = category.publishTime,
                lastUpdateTime = category.lastUpdateTime,
                displayOrder = category.displayOrder.toLong(),
                status = category.status.toLong(),
            )
        }
        // Categories are written first, so series rows can refer to categories from the same batch
        // inside one transaction.
        series.forEach { seriesItem ->
            dao.insertAudioSeries(
                seriesId = seriesItem.seriesId,
                categoryId = seriesItem.categoryId,
                bibleSeries = seriesItem.bibleSeries,
                seriesName = seriesItem.seriesName,
                coverPath = seriesItem.picUrl,
                copyright = seriesItem.copyright,
                author = seriesItem.author,
                language = seriesItem.language,
                dialect = seriesItem.dialect,
                description = seriesItem.description,
                displayOrder = seriesItem.displayOrder.toLong(),
                status = seriesItem.status.toLong(),
                publishId = seriesItem.publishId,
                publishTime = seriesItem.publishTime,
                lastUpdateTime = seriesItem.lastUpdateTime,
            )
            // The old links are deleted before the new ones are inserted, so the stored set is
            // replaced rather than merged. An empty bibleMaps clears every link for this series.
            dao.deleteSeriesBibleMap(seriesItem.seriesId)
            seriesItem.bibleMaps.forEach { map ->
                dao.insertAudioSeriesBibleMap(map.seriesId, map.bibleResourceId)
            }
        }
    }

    /**
     * This uses the same all-or-nothing transaction as syncAlbums. trackNumber and status are
     * widened from Int to Long for storage.
     */
    suspend fun syncAudios(items: List<AudioSyncEntity>): Boolean = runInTransaction {
        items.forEach { item ->
            dao.insertAudio(
                audioId = item.audioId,
                albumId = item.albumId,
                chapterUsfmCode = item.chapterUsfm,
                audioName = item.audioName,
                composer = item.composer,
                artist = item.artist,
                lyricUrl = item.lyric,
                lyricText = item.lyricText,
                lyricist = item.lyricist,
                fileMd5 = item.md5,
                audioSizeBytes = item.audioSizeBytes,
                trackNumber = item.track.toLong(),
                status = item.status.toLong(),
                publishId = item.publishId,
                fileId = item.fileId,
                publishTime = item.publishTime,
                lastUpdateTime = item.lastUpdateTime,
            )
        }
    }

    suspend fun syncDictionaries(items: List<SystemDictionarySyncEntity>): Boolean = runInTransaction {
        items.forEach { item ->
            dao.insertSystemDictionary(
                type = item.type,
                key = item.key,
                value = item.value,
                displayOrder = item.displayOrder.toLong(),
                lastUpdateTime = item.lastUpdateTime,
                status = item.status.toLong(),
            )
        }
    }

    suspend fun syncParameters(items: List<SystemParameterSyncEntity>): Boolean = runInTransaction {
        items.forEach { item ->
            dao.insertSystemParameter(
                name = item.name,
                value = item.value,
                lastUpdateTime = item.lastUpdateTime,
            )
        }
    }

    /**
     * syncKey is stored as given. countStrings later reports the highest one, so callers can
     * resume from it.
     */
    suspend fun syncStrings(items: List<SystemStringSyncEntity>): Boolean = runInTransaction {
        items.forEach { item ->
            dao.insertSystemString(
                key = item.key,
                value = item.value,
                language = item.language,
                syncKey = item.syncKey,
            )
        }
    }

    var syncStateListener: ((Boolean) -> Unit)? = null

    /**
     * This returns true or throws. Errors inside the transaction are not caught here, so the sync
     * callers never see false from a failed write.
     */
    private suspend fun runInTransaction(block: () -> Unit): Boolean = transactionRunner.runSuspend {
        // Set only inside the transaction so the listener gets false only after it was sent true.
        // If the transaction fails before the block starts, neither call is made.
        var synchronizing = false
        try {
            dao.transaction {
                synchronizing = true
                // Both listener calls run on whatever thread transactionRunner uses, not on the
                // caller's thread.
                syncStateListener?.invoke(true)
                block()
            }
            true
        } finally {
            // Runs on success and on failure, so a listener that saw true always gets a matching
            // false.
            if (synchronizing) {
                syncStateListener?.invoke(false)
            }
        }
    }

    // Falls back on failure, but lets cancellation and fatal errors propagate.
    private fun <T> Result<T>.getOrFallback(fallback: T): T = getOrElse { error ->
        if (error is CancellationException || isFatalThrowable(error) || error is ControlFlowSignal || error is AbortSignal) {
            // These are rethrown rather than hidden by the fallback, so cancelling a coroutine
            // still stops it.
            throw error
        }
        fallback
    }
}
