package com.beltelix.app.wedevotebible.devotion

import app.core.ServiceLocator
import app.core.downloadBl
import app.core.downloadInfos
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioContext
import com.beltelix.app.wedevotebible.tools.log.AppLogger

/** An article's audio as AudioPlayService plays it: its channel's episodes with audio, its address, its plays. */
object DevotionAudioRepository {
    /** The channel's audio episodes that the content screen cached before playing (DevotionCache), from this one on. */
    fun getEpisodes(audioId: Long): List<AudioContext> =
        DevotionCache.buildPlaylistFrom(audioId).map { episode ->
            AudioContext(audioId = episode.audioId, name = episode.title, fileId = episode.fileId, albumId = episode.albumId, isArticle = true,
                articleId = episode.episodeId, channelId = episode.channelId, episodeId = episode.episodeId, downloadStatus = episode.downloadStatus)
        }

    fun reportPlay(articleId: Long) = AppLogger.log("Audio", "article audio played: $articleId")

    /** The server's address of the audio's file; empty when it has none. */
    suspend fun getAudioUrl(audio: AudioContext): String =
        runCatching { ServiceLocator.downloadBl().fetchDownloadUrl("audio", audio.fileId).downloadUrl }.getOrNull().orEmpty()
}

/** Where a channel's downloaded files are kept on this device. */
class DevotionFileManager private constructor() {
    fun getLocalPath(channelType: Long, fileId: String): String =
        ServiceLocator.downloadInfos().getDownloadInfoByFileId(fileId, false)?.filePath.orEmpty()

    companion object {
        private val instance = DevotionFileManager()
        @JvmStatic fun getInstance() = instance
    }
}
