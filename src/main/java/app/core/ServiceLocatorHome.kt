package app.core

import app.cash.sqldelight.db.QueryResult
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioEntity2
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity
import com.beltelix.app.wedevotebible.model.ResourceEntity
import kotlinx.coroutines.runBlocking

// The home part's members of ServiceLocator (see ServiceLocatorPray.kt).

val ServiceLocator.resourceManager: ResourceManager get() = ResourceManager

/** The Bible versions on this device: one looked up, one made the version read (0: done, -1: not on this device). */
object ResourceManager {
    fun getResource(resourceId: String): ResourceEntity = ServiceLocator.bookRepository.getResource(resourceId)

    fun loadResource(resourceId: String): Int {
        if (!ServiceLocator.bibleRepository().hasResource(resourceId)) return -1
        runBlocking { ServiceLocator.bibleRepository().loadResource(resourceId) }
        return 0
    }
}

/** The audio series read with a Bible version (resource.db). */
fun AudioSeriesRows.getSeriesByVersion(versionId: String): List<AudioSeriesEntity> =
    DatabaseInitializer.instance.driver("resource.db").executeQuery(
        null,
        "SELECT s.series_id FROM audio_series s JOIN audio_series_bible_map m ON m.series_id = s.series_id " +
            "WHERE m.bible_resource_id = ? AND s.status = 1 ORDER BY s.display_order",
        { c ->
            val ids = ArrayList<Long>()
            while (c.next().value) ids += c.getLong(0) ?: 0
            QueryResult.Value(ids)
        },
        1,
    ) { bindString(0, versionId) }.value.mapNotNull { findSeries(it) }

/** The series chosen to be heard with [versionId] (AudioEntityFactory plays it). */
fun AudioSeriesRows.setSelectedCategory(versionId: String, categoryId: Int) =
    SPSingleton.getInstance().putInt("audioSeries_$versionId", categoryId)

/** The audio of the chapter being read, in the series chosen for a version (its first series if none). */
object AudioEntityFactory {
    fun fromVersionId(versionId: String): AudioEntity2? {
        val compare = SPSingleton.getInstance().getBoolean("currentReadMode", false)
        val chosen = SPSingleton.getInstance().getInt(if (compare) "compareModeAudio" else "audioSeries_$versionId", 0).toLong()
        val seriesId = if (chosen > 0) chosen else ServiceLocator.database().audioSeriesDao().getSeriesByVersion(versionId).firstOrNull()?.seriesId ?: return null
        val chapter = SPSingleton.getInstance().getString("currentUSFM", "").orEmpty().split('.').take(2).joinToString(".")
        return ResourceQueries(DatabaseInitializer.instance.driver("resource.db"))
            .selectAudioBySeriesAndChapter(seriesId, chapter) { _, albumId, audioId, name, _, _, _, _, _, _, fileId ->
                AudioEntity2().apply {
                    this.seriesId = seriesId
                    this.albumId = (albumId ?: 0).toInt()
                    this.audioId = audioId ?: 0
                    this.title = name.orEmpty()
                    this.fileId = fileId.orEmpty()
                    url = DownloadRepository.getDownload(this.fileId)?.filePath.orEmpty()
                    versionShortName = ServiceLocator.bookRepository.getResource(versionId).resourceAbbrName
                }
            }.executeAsList().firstOrNull()
    }
}

/** The day's sentence of the Bible home's card. */
fun ServiceLocator.getHighlightService() = DeepLinkContent
