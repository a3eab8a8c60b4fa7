package app.core

import app.cash.sqldelight.db.QueryResult
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity
import com.beltelix.app.wedevotebible.model.DevotionalCopyrightHolderEntity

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

fun ServiceLocator.channelRepository(): DevotionalChannelDao =
    checkNotNull(DevotionSession.channels) { "the SDK session has not started" }

fun ServiceLocator.database(): LocalContent = LocalContent

/** The local content the app reads directly: audio series (resource.db), copyright holders. */
object LocalContent {
    fun audioSeriesDao(): AudioSeriesRows = AudioSeriesRows

    fun devotionalDao(): CopyrightHolderSource =
        checkNotNull(DevotionSession.copyrightHolders) { "the SDK session has not started" }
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
