package app.core

import com.beltelix.app.wedevotebible.model.AudioEntity
import com.beltelix.app.wedevotebible.model.VideoEntity
import kotlinx.serialization.encodeToString

/** The audio and video play lists kept on this device, as JSON in the SDK's settings. */
class MediaRepository(private val settings: PreferenceStore2) {
    fun getLocalAudios(): List<AudioEntity>? =
        settings.getStringOrNull("local_audio_play_list")?.let { runCatching { JsonConfig.json.decodeFromString<List<AudioEntity>>(it) }.getOrNull() }

    fun getLocalVideos(): List<VideoEntity>? =
        settings.getStringOrNull("local_video_play_list")?.let { runCatching { JsonConfig.json.decodeFromString<List<VideoEntity>>(it) }.getOrNull() }

    fun saveAudioPlayList(playList: List<AudioEntity>) = settings.putString("local_audio_play_list", JsonConfig.json.encodeToString(playList))

    fun saveVideoPlayList(playList: List<VideoEntity>) = settings.putString("local_video_play_list", JsonConfig.json.encodeToString(playList))
}

fun SdkConfig.mediaRepository(): MediaRepository = MediaRepository(settings)
