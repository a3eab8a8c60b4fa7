/*
 * Looks up download records by file, episode, audio or video id, each lookup optionally running
 * the SDK user check and then querying the DAO that dbCache supplies. If dbCache returns no DAO,
 * every lookup yields null.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DownloadInfoEntity

class DownloadInfoRepository(val sdkConfig: SdkConfig, val dbCache: DBCache) : DownloadBl {
    override fun getDownloadInfoByFileId(fileId: String, checkUser: Boolean): DownloadInfoEntity? {
        if (checkUser) sdkConfig.checkUser()
        return getDownloadDao()?.getDownloadInfo(fileId)
    }

    override fun getDownloadInfoByEpisodeId(episodeId: Long, checkUser: Boolean): DownloadInfoEntity? {
        if (checkUser) sdkConfig.checkUser()
        return getDownloadDao()?.getDownloadInfo(episodeId)
    }

    /**
     * Of several downloads for one audio id, only the first listed is returned; an empty list
     * gives null.
     */
    override fun getDownloadInfoByAudioId(audioId: Long?, checkUser: Boolean): DownloadInfoEntity? {
        if (checkUser) sdkConfig.checkUser()
        // An id of 0 is treated the same as no id.
        return audioId?.takeIf { it != 0L }?.let { targetId ->
            getDownloadDao()?.listDownloadsByAudio(targetId)?.firstOrNull()
        }
    }

    override fun getDownloadInfoByVideoId(videoId: Long?, checkUser: Boolean): DownloadInfoEntity? {
        if (checkUser) sdkConfig.checkUser()
        // An id of 0 is treated the same as no id.
        return videoId?.takeIf { it != 0L }?.let { targetId ->
            getDownloadDao()?.getDownloadByVideo(targetId)
        }
    }

    /**
     * Fetched again on each call rather than stored.
     */
    fun getDownloadDao(): DevotionalChannelDaoImpl? {
        return dbCache.getCurrentUserSearchRepository()
    }
}
