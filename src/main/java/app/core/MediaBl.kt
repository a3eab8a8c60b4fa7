package app.core

import com.beltelix.app.wedevotebible.model.AudioEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.MediaDeleteFileResultEntity
import com.beltelix.app.wedevotebible.model.MediaUploadImageResultEntity
import com.beltelix.app.wedevotebible.model.VideoEntity

// Media files of the user: uploads, deletes and the local play lists (MediaBlImpl does the work).
interface MediaBl {
    fun toVideoEntities(episodeList: List<DevotionalEpisodeEntity>): List<VideoEntity>
    suspend fun deleteFiles(fileIdList: List<String>): List<MediaDeleteFileResultEntity>
    suspend fun uploadImages(imageLocalPathList: List<String>): List<MediaUploadImageResultEntity>
    fun getLocalAudios(): List<AudioEntity>
    fun getLocalVideos(): List<VideoEntity>
    fun saveAudioPlayList(playList: List<AudioEntity>)
    fun saveVideoPlayList(playList: List<VideoEntity>)
}
