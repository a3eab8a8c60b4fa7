package app.core

import com.beltelix.app.wedevotebible.model.AudioAlbumSyncEntity
import com.beltelix.app.wedevotebible.model.AudioCategorySyncEntity
import com.beltelix.app.wedevotebible.model.AudioSeriesBibleMapEntity
import com.beltelix.app.wedevotebible.model.AudioSeriesSyncEntity
import com.beltelix.app.wedevotebible.model.AudioSyncEntity
import com.beltelix.app.wedevotebible.network.model.ResponseAudio
import com.beltelix.app.wedevotebible.network.model.ResponseAudioAlbum
import com.beltelix.app.wedevotebible.network.model.ResponseAudioCategory

/** The audio catalogue's server entries as the audio sync (ResourceSyncModule) saves them in resource.db. */
object ResourceEntityMapper {
    fun toCategorySyncEntity(item: ResponseAudioCategory) = AudioCategorySyncEntity(item.categoryId, item.categoryName, item.categoryAbbrName,
        item.publishId, item.publishTime, item.lastUpdateTime, item.displayOrder.toInt(), item.status.toInt())

    /** A series is a category under a parent category, which is its category. */
    fun toSeriesSyncEntity(item: ResponseAudioCategory) = AudioSeriesSyncEntity(item.categoryId, item.parentCategoryId, item.bibleSeries,
        item.categoryName, item.picUrl, item.copyright, item.author, item.language, item.dialect, item.description, item.displayOrder.toInt(),
        item.status.toInt(), item.publishId, item.publishTime, item.lastUpdateTime, item.bibleResourceIds.map { AudioSeriesBibleMapEntity(item.categoryId, it) })

    fun toAlbumSyncEntity(item: ResponseAudioAlbum) = AudioAlbumSyncEntity(item.albumId, item.categoryId, item.bookUsfm, item.albumName,
        item.albumAuthor, item.year, item.picUrl, item.copyright, item.language, item.description, item.status.toInt(), item.publishId,
        item.displayOrder.toInt(), item.downloadValid.toInt(), item.publishTime, item.lastUpdateTime)

    fun toAudioSyncEntity(item: ResponseAudio) = AudioSyncEntity(item.audioId, item.albumId, item.chapterUsfm, item.audioName, item.composer,
        item.artist, item.lyric, item.lyricText, item.lyricist, item.md5, item.audioSizeBytes, item.track.toInt(), item.status.toInt(),
        item.publishId, item.fileId, item.publishTime, item.lastUpdateTime)
}
