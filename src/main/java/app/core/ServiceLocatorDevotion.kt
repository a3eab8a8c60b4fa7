package app.core

import app.cash.sqldelight.db.QueryResult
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
            ServiceLocator.downloadBl(), channels, center)
    }
}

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
