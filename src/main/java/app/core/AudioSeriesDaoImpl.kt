package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import com.beltelix.app.wedevotebible.model.AudioAlbumEntity
import com.beltelix.app.wedevotebible.model.AudioCatalogEntity
import com.beltelix.app.wedevotebible.model.AudioCatalogOrder
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity

/** The audio series, albums and tracks of resource.db (Sdk.getAudioSeriesDao); a missing row reads as an empty entity. */
class AudioSeriesDaoImpl(
    private val sdkConfig: SdkConfig,
    private val dbCache: DBCache,
    private val settings: AppSettingsStore,
    private val bibleRepository: BibleRepository,
    private val resources: UserResourceBl,
) : AudioSeriesDao {
    private val driver get() = DatabaseInitializer.instance.driver("resource.db")
    private val queries get() = ResourceQueries(driver)

    private val seriesColumns = "s.series_id, s.series_name, s.pic_url, s.copyright, s.author, s.language, s.dialect, s.description, s.display_order"

    private fun series(id: Long?, name: String?, pic: String?, copyright: String?, author: String?, language: String?,
                       dialect: String?, description: String?, order: Long?) =
        AudioSeriesEntity(id ?: 0, name.orEmpty(), pic.orEmpty(), copyright.orEmpty(), author.orEmpty(), language.orEmpty(),
            dialect.orEmpty(), description.orEmpty(), (order ?: 0).toInt())

    private fun album(id: Long?, book: String?, name: String?, author: String?, pic: String?, copyright: String?,
                      language: String?, description: String?, order: Long?, valid: Long?, seriesId: Long?) =
        AudioAlbumEntity(id ?: 0, name.orEmpty(), seriesId ?: 0, book.orEmpty(), author.orEmpty(), pic.orEmpty(),
            copyright.orEmpty(), language.orEmpty(), description.orEmpty(), (valid ?: 1).toInt(), (order ?: 0).toInt())

    private fun seriesRows(sql: String, vararg args: String): List<AudioSeriesEntity> =
        driver.executeQuery(null, sql, { c ->
            val rows = ArrayList<AudioSeriesEntity>()
            while (c.next().value) rows += series(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                c.getString(5), c.getString(6), c.getString(7), c.getLong(8))
            QueryResult.Value(rows)
        }, args.size) { args.forEachIndexed { i, a -> bindString(i, a) } }.value

    override fun getAllSeries(): List<AudioSeriesEntity> =
        seriesRows("SELECT $seriesColumns FROM audio_series s WHERE s.status = 1 ORDER BY s.display_order")

    override fun getAlbum(albumId: Long): AudioAlbumEntity =
        queries.selectAudioAlbumById(albumId, ::album).executeAsOneOrNull() ?: AudioAlbumEntity()

    override fun getCatalog(audioId: Long): AudioCatalogEntity =
        queries.selectAudioById(audioId) { albumId, usfm, name, fileId, composer, artist, lyric, lyricText, lyricist ->
            AudioCatalogEntity(audioId, fileId.orEmpty(), usfm.orEmpty(), albumId ?: 0, getAlbum(albumId ?: 0).seriesId,
                name.orEmpty(), composer.orEmpty(), artist.orEmpty(), lyric.orEmpty(), lyricText.orEmpty(), lyricist.orEmpty())
        }.executeAsOneOrNull() ?: AudioCatalogEntity()

    override fun getCatalogByChapter(chapterUsfm: String): AudioCatalogEntity =
        driver.executeQuery(null, "SELECT a.audio_id FROM audio a JOIN audio_album al ON al.album_id = a.album_id " +
            "WHERE a.chapter_usfm = ? AND a.status = 1 ORDER BY al.display_order, a.track LIMIT 1",
            { c: SqlCursor -> QueryResult.Value(if (c.next().value) c.getLong(0) else null) }, 1) { bindString(0, chapterUsfm) }
            .value?.let(::getCatalog) ?: AudioCatalogEntity(chapterUsfm = chapterUsfm)

    override fun getAlbums(seriesId: Long): List<AudioAlbumEntity> =
        queries.selectAudioAlbumsBySeriesId(seriesId, ::album).executeAsList()

    override fun getSeriesByResource(resourceId: String): List<AudioSeriesEntity> =
        seriesRows("SELECT $seriesColumns FROM audio_series s JOIN audio_series_bible_map m ON m.series_id = s.series_id " +
            "WHERE m.bible_resource_id = ? AND s.status = 1 ORDER BY s.display_order", resourceId)

    override fun getSeries(seriesId: Long): AudioSeriesEntity =
        queries.selectAudioSeriesById(seriesId, ::series).executeAsOneOrNull() ?: AudioSeriesEntity(seriesId = seriesId)

    override fun findCatalogBySeriesAndChapter(seriesId: Long, chapterUsfm: String): AudioCatalogEntity =
        queries.selectAudioBySeriesAndChapter(seriesId, chapterUsfm) { sId, albumId, audioId, name, composer, artist, lyric, lyricText, lyricist, _, fileId ->
            AudioCatalogEntity(audioId ?: 0, fileId.orEmpty(), chapterUsfm, albumId ?: 0, sId ?: seriesId, name.orEmpty(),
                composer.orEmpty(), artist.orEmpty(), lyric.orEmpty(), lyricText.orEmpty(), lyricist.orEmpty())
        }.executeAsList().firstOrNull() ?: AudioCatalogEntity(chapterUsfm = chapterUsfm, seriesId = seriesId)

    override fun getCatalogs(seriesId: Long, albumId: Long, order: AudioCatalogOrder): List<AudioCatalogEntity> {
        val toEntity = { audioId: Long?, fileId: String?, usfm: String?, name: String?, composer: String?, artist: String?,
                         lyric: String?, lyricText: String?, lyricist: String?, track: Long? ->
            AudioCatalogEntity(audioId ?: 0, fileId.orEmpty(), usfm.orEmpty(), albumId, seriesId, name.orEmpty(), composer.orEmpty(),
                artist.orEmpty(), lyric.orEmpty(), lyricText.orEmpty(), lyricist.orEmpty(), displayOrder = (track ?: 0).toInt())
        }
        val rows = if (order == AudioCatalogOrder.Descending) queries.selectAudiosByAlbumDesc(albumId, toEntity)
        else queries.selectAudiosByAlbumAsc(albumId, toEntity)
        return if (getAlbum(albumId).seriesId == seriesId) rows.executeAsList() else emptyList()
    }

    override fun linkSeriesToResource(resourceId: String, seriesId: Long) {
        queries.insertAudioSeriesBibleMap(seriesId, resourceId)
    }
}
