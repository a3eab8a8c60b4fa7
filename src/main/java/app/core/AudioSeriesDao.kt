/*
 * Declares lookups over audio series, their albums and their catalog entries, and links resource
 * IDs to series. The parameters chain the levels: a series ID lists its albums, and a series ID
 * plus an album ID list catalogs in the given order.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AudioAlbumEntity
import com.beltelix.app.wedevotebible.model.AudioCatalogEntity
import com.beltelix.app.wedevotebible.model.AudioCatalogOrder
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity

interface AudioSeriesDao {
    fun getAllSeries(): List<AudioSeriesEntity>

    /**
     * The single-item lookups declare non-nullable return types, so none of them can return null
     * for a missing ID.
     */
    fun getAlbum(albumId: Long): AudioAlbumEntity

    fun getCatalog(audioId: Long): AudioCatalogEntity

    fun getCatalogByChapter(chapterUsfm: String): AudioCatalogEntity

    fun getAlbums(seriesId: Long): List<AudioAlbumEntity>

    fun getSeriesByResource(resourceId: String): List<AudioSeriesEntity>

    fun getSeries(seriesId: Long): AudioSeriesEntity

    fun findCatalogBySeriesAndChapter(
        seriesId: Long,
        chapterUsfm: String
    ) : AudioCatalogEntity

    fun getCatalogs(seriesId: Long, albumId: Long, order: AudioCatalogOrder): List<AudioCatalogEntity>

    fun linkSeriesToResource(resourceId: String, seriesId: Long)
}
