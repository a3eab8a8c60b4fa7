package app.core

import app.cash.sqldelight.db.QueryResult
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity
import com.beltelix.app.wedevotebible.model.DevotionalCopyrightHolderEntity
import com.beltelix.app.wedevotebible.model.DevotionDailySentenceCategoryEntity
import com.beltelix.app.wedevotebible.model.DevotionDailySentenceEntity

// The devotion part's members of ServiceLocator (see ServiceLocatorPray.kt).

/** Whether the local databases are installed (DatabaseInitializer accepted them at start). */
fun ServiceLocator.isSqliteDatabasesInstalled(): Boolean = DatabaseInitializer.instance.isReady

/** What the SDK session opens once it starts (Sdk is not in the build yet): sync, channels, copyright holders. */
object DevotionSession {
    var syncManager: SyncManager? = null
    var channels: DevotionalChannelDao? = null
    var copyrightHolders: CopyrightHolderSource? = null
}

interface CopyrightHolderSource {
    fun getCopyrightHolder(copyrightHolderId: Long): DevotionalCopyrightHolderEntity?
}

fun ServiceLocator.getSyncManager(): SyncManager =
    checkNotNull(DevotionSession.syncManager) { "the SDK session has not started" }

fun ServiceLocator.channelRepository(): DevotionalChannelDao = DevotionSession.channels ?: devotionStores().channels

/** The channels the user follows (devotional.db's subscribed_channel), the followed-channel list's store. */
fun ServiceLocator.followedChannels(): DevotionalChannelDaoImpl = devotionStores().channels

/** The devotional stores as Sdk builds them, over this application's SDK configuration, until the SDK session starts. */
private class DevotionStores(val application: android.app.Application) {
    val config = SdkConfig(PlatformStorage(application), com.beltelix.app.wedevotebible.base.SDKBusinessPatch, AppEnvironmentHolder.environment,
        PreferencesStore(application.getSharedPreferences("appConfig", android.content.Context.MODE_PRIVATE), false))
    val cache = DBCache(config, com.beltelix.app.wedevotebible.model.EntityMapper())
    val channels = checkNotNull(cache.getCurrentUserSearchRepository())
    val catalogue by lazy { DevotionalRepository(config, com.beltelix.app.wedevotebible.model.EntityMapper()) }
    val devotional by lazy {
        val center = NotificationCenter(config)
        DevotionalBlImpl(config, ServiceLocator.accountBl(), cache, com.beltelix.app.wedevotebible.model.EntityMapper(), BelteLixApi(config, io.ktor.client.HttpClient(io.ktor.client.engine.okhttp.OkHttp), center),
            ServiceLocator.downloadInfos(), channels, center)
    }
    val sync by lazy {
        DevotionalSync(BelteLixApi(config, io.ktor.client.HttpClient(io.ktor.client.engine.okhttp.OkHttp), NotificationCenter(config))) { cache.getDevotionalRepository() }
    }
}

/** The home audio tab's sync service. */
internal fun ServiceLocator.syncService(): DevotionalSync = devotionStores().sync

/** The audio tab's "today" episodes. */
fun ServiceLocator.pushDao(): PushEpisodes = PushEpisodes

private var stores: DevotionStores? = null

@Synchronized
private fun devotionStores(): DevotionStores =
    stores?.takeIf { it.application === ServiceLocator.application } ?: DevotionStores(ServiceLocator.application).also { stores = it }

fun ServiceLocator.database(): LocalContent = LocalContent

/** The local content the app reads directly: audio series (resource.db), copyright holders. */
object LocalContent {
    fun audioSeriesDao(): AudioSeriesRows = AudioSeriesRows

    fun devotionalDao(): CopyrightHolderSource = DevotionSession.copyrightHolders ?: object : CopyrightHolderSource {
        override fun getCopyrightHolder(copyrightHolderId: Long) = devotionStores().catalogue.getCopyrightHolder(copyrightHolderId)
    }
}

object AudioSeriesRows {
    fun findSeries(seriesId: Long): AudioSeriesEntity? =
        DatabaseInitializer.instance.driver("resource.db").executeQuery(
            null,
            "SELECT series_id, series_name, pic_url, copyright, author, language, dialect, description, display_order " +
                "FROM audio_series WHERE series_id = ?",
            { c ->
                QueryResult.Value(
                    if (!c.next().value) null else AudioSeriesEntity(
                        c.getLong(0) ?: 0, c.getString(1).orEmpty(), c.getString(2).orEmpty(), c.getString(3).orEmpty(),
                        c.getString(4).orEmpty(), c.getString(5).orEmpty(), c.getString(6).orEmpty(),
                        c.getString(7).orEmpty(), (c.getLong(8) ?: 0).toInt(),
                    )
                )
            },
            1,
        ) { bindLong(0, seriesId) }.value
}

fun ServiceLocator.getDailySentenceDao(): DailySentenceDao = DailySentenceDao

/** The daily verses (sentences) and their categories in devotion.db, a page at a time. */
object DailySentenceDao {
    private val queries get() = DevotionQueries(DatabaseInitializer.instance.driver("devotion.db"))

    /** A page of sentences after [offset], of one category or (categoryId <= 0) of all. */
    fun querySentences(categoryId: Int, offset: Int): List<DevotionDailySentenceEntity> {
        val toEntity = { id: Long, year: Long, month: Long, day: Long, topic: String, content: String, desc: String,
                         pic: String, largePic: String, ref: String, cId: Long?, cName: String? ->
            DevotionDailySentenceEntity((cId ?: 0).toInt(), cName.orEmpty(), id, year.toInt(), month.toInt(), day.toInt(),
                topic, content, desc, pic, largePic, ref)
        }
        return if (categoryId > 0) {
            queries.selectDailySentenceListByCategory(categoryId.toLong(), offset.toLong(), toEntity).executeAsList()
        } else {
            queries.selectDailySentenceList(offset.toLong(), toEntity).executeAsList()
        }
    }

    fun queryCategories(): List<DevotionDailySentenceCategoryEntity> =
        queries.selectDailySentenceCategoryList { id, name, pic, desc, order ->
            DevotionDailySentenceCategoryEntity(id.toInt(), name, pic, desc, order.toInt())
        }.executeAsList()
}

// The devotional stores that DBCache hands to DevotionalBlImpl, over the attached application's SDK configuration: a
// language's devotion, article and picture files under the data directory (null while a file is not installed).
private fun <T : Any> DBCache.installed(relative: String, create: (SdkConfig, String) -> T): T? {
    val config = devotionStores().config
    val path = java.io.File(config.platform.dataDirectory(), relative).path
    return runCatching { open(path, { create(config, path) }, {}) }.getOrNull()
}

internal fun DBCache.getDevotionalDao(): DevotionStore? =
    installed(DevotionStore.getDatabaseFileName(devotionStores().config.getCurrentLanguage()), ::DevotionStore)

fun DBCache.getArticleContentDao(): ArticleContentDao? =
    installed(ArticleContentDao.getFileForLanguage(devotionStores().config.getCurrentLanguage()), ::ArticleContentDao)

internal fun DBCache.getPictureDao(): PictureDatabase? =
    installed(PictureDatabase.pictureDbPath(devotionStores().config.getCurrentLanguage()), ::PictureDatabase)

internal fun DBCache.getDevotionalRepository(): DevotionalRepository =
    open("DevotionalRepository", { DevotionalRepository(devotionStores().config, com.beltelix.app.wedevotebible.model.EntityMapper()) }, {})

/** The user's kept episodes and subtitles: devotional.db's user tables, one store per cache. */
fun DBCache.getCurrentUserSearchRepository(): DevotionalChannelDaoImpl? =
    open("DevotionalChannelDaoImpl", { DevotionalChannelDaoImpl(this, NotificationCenter(sdkConfig)) }, {})

/** The devotional business object as Sdk builds it, over this device's stores until the SDK session starts. */
fun ServiceLocator.devotionalService(): DevotionalBl = devotionStores().devotional

// The stores AudioPlayService reads (its DataManager): the audio catalogue, channels, play history, the user's play log and downloads.
fun ServiceLocator.audioDatabase(): AudioDatabaseAccess = AudioDatabaseAccess

object AudioDatabaseAccess {
    fun isInstalled() = ServiceLocator.isSqliteDatabasesInstalled()
    fun catalogDao() = AudioCatalogRows
    fun audioDao() = AudioCatalogRows
    fun playlistDao() = ArticlePlaylist
}

/** resource.db's audio series and albums (a missing row reads as null, or an empty album). */
object AudioCatalogRows {
    private val queries get() = ResourceQueries(DatabaseInitializer.instance.driver("resource.db"))
    fun getSeries(seriesId: Int): AudioSeriesEntity? = AudioSeriesRows.findSeries(seriesId.toLong())
    fun getAlbum(albumId: Int): com.beltelix.app.wedevotebible.model.AudioAlbumEntity? =
        queries.selectAudioAlbumById(albumId.toLong()) { id, book, name, author, pic, copyright, language, description, order, valid, seriesId ->
            com.beltelix.app.wedevotebible.model.AudioAlbumEntity(id ?: 0, name.orEmpty(), seriesId ?: 0, book.orEmpty(), author.orEmpty(),
                pic.orEmpty(), copyright.orEmpty(), language.orEmpty(), description.orEmpty(), (valid ?: 1).toInt(), (order ?: 0).toInt())
        }.executeAsOneOrNull()
    fun getAlbums(seriesId: Long): List<com.beltelix.app.wedevotebible.model.AudioAlbumEntity> =
        queries.selectAudioAlbumsBySeriesId(seriesId) { id, book, name, author, pic, copyright, language, description, order, valid, sId ->
            com.beltelix.app.wedevotebible.model.AudioAlbumEntity(id ?: 0, name.orEmpty(), sId ?: 0, book.orEmpty(), author.orEmpty(),
                pic.orEmpty(), copyright.orEmpty(), language.orEmpty(), description.orEmpty(), (valid ?: 1).toInt(), (order ?: 0).toInt())
        }.executeAsList()
}

/** The article audio's playlist the home audio bar shows, kept as JSON in the app's preferences. */
object ArticlePlaylist {
    fun save(list: List<com.beltelix.app.wedevotebible.model.AudioEntity>) {
        com.ralterix.lib.tools.singleton.SPSingleton.getInstance().putString("articleAudioPlaylist", com.google.gson.Gson().toJson(list))
    }
}

fun ServiceLocator.channelDao(): DevotionalChannelDao = channelRepository()

fun ServiceLocator.playHistory(): PlayHistoryAccess = PlayHistoryAccess

/** The signed-in (or this device's) play history of episodes (user_history.wd). */
object PlayHistoryAccess {
    fun save(episodeId: Long, name: String, channelName: String, channelType: Long, cover: String, position: Int, duration: Int, report: Boolean) =
        devotionStores().cache.playEpisodeDao().saveProgress(episodeId, name, channelName, channelType, cover, position.toLong(), duration.toLong(),
            completedOverride = if (report && position >= duration) true else null)

    /** The episode played last (the home audio tab's last-played card), null when none. */
    fun lastPlayed(): com.beltelix.app.wedevotebible.model.PlayEpisodeEntity? = devotionStores().cache.playEpisodeDao().getLatestEpisode()

    /** The card opened [episode]: it is not offered again until the episode is played again. */
    fun open(episode: com.beltelix.app.wedevotebible.model.PlayEpisodeEntity) =
        SPSingleton.getDefault().putString(OPENED_CARD, openedKey(episode))

    /** A deleted record, or one the card opened and not played since, is not offered. */
    fun isHidden(episode: com.beltelix.app.wedevotebible.model.PlayEpisodeEntity): Boolean =
        episode.deleted || SPSingleton.getDefault().getString(OPENED_CARD, "") == openedKey(episode)

    private const val OPENED_CARD = "lastPlayCardOpened"
    private fun openedKey(episode: com.beltelix.app.wedevotebible.model.PlayEpisodeEntity) = "${episode.historyId}:${episode.lastUpdateTime}"
}

fun ServiceLocator.userDataDao(): UserAudioData = UserAudioData

/** The user's Bible play log (a JSON line per play in the files folder) and the episodes' download records. */
object UserAudioData {
    fun insertPlayLog(entity: com.beltelix.app.wedevotebible.model.BiblePlayLogEntity) =
        java.io.File(ServiceLocator.application.filesDir, "bible_play_log.jsonl").appendText(com.google.gson.Gson().toJson(entity) + "\n")
    fun getDownloadInfo(fileId: String, checkUser: Boolean) = ServiceLocator.downloadInfos().getDownloadInfoByFileId(fileId, checkUser)
    suspend fun deleteDownloadInfo(fileId: String) = ServiceLocator.downloadBl().deleteDownloadedFile(fileId)
}

val ServiceLocator.bibleManager: BibleChapters get() = BibleChapters

/** The chapter before or after one in its book (empty when there is none or the book is not known). */
object BibleChapters {
    fun getSiblingChapter(chapterUsfm: String, next: Boolean): String {
        val chapters = runCatching { BibleApiFacade().getChapters(chapterUsfm.substringBefore('.')).map { it.usfm } }.getOrDefault(emptyList())
        val i = chapters.indexOf(chapterUsfm)
        return if (i < 0) "" else chapters.getOrNull(if (next) i + 1 else i - 1).orEmpty()
    }
}
