package app.core

import com.beltelix.app.wedevotebible.model.DownloadInfoEntity

/**
 * Each lookup may throw and returns null when it finds no download info.
 */
interface DownloadBl {
    /**
     * The Throws annotation lets Java callers catch these as checked exceptions.
     */
    @Throws(Throwable::class)
    fun getDownloadInfoByFileId(fileId: String, checkUser: Boolean): DownloadInfoEntity?

    @Throws(Throwable::class)
    fun getDownloadInfoByEpisodeId(episodeId: Long, checkUser: Boolean): DownloadInfoEntity?

    @Throws(Throwable::class)
    fun getDownloadInfoByAudioId(audioId: Long?, checkUser: Boolean): DownloadInfoEntity?

    @Throws(Throwable::class)
    fun getDownloadInfoByVideoId(videoId: Long?, checkUser: Boolean): DownloadInfoEntity?
}
