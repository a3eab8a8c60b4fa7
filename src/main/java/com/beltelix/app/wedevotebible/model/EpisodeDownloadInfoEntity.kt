/*
 * Holds one episode's download record. The companion mapper builds it from partly nullable values
 * and fills in defaults, so a new record starts with no downloaded file and an Unknown status.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.wedevotebible.constants.DownloadStatus

data class EpisodeDownloadInfoEntity(
    val episodeId: Long,
    val channelId: Long,
    val videoId: Long?,
    val audioId: Long?,
    val albumId: Long?,
    val albumName: String?,
    val channelType: Long,
    val title: String,
    val fileId: String,
    val downloadFileSize: Long,
    val downloadFileId: String?,
    val downloadStatus: DownloadStatus
) {

    companion object {

        /**
         * A null fileId becomes an empty string via orEmpty, and a null downloadFileSize becomes
         * 0L. For example, passing null for both gives fileId "" and size 0. downloadFileId is
         * always null and downloadStatus is always Unknown here, whatever the input.
         */
        fun mapper(
            episodeId: Long,
            channelId: Long,
            videoId: Long?,
            audioId: Long?,
            albumId: Long?,
            albumName: String?,
            channelType: Long,
            title: String,
            fileId: String?,
            downloadFileSize: Long?,
        ): EpisodeDownloadInfoEntity {
            return EpisodeDownloadInfoEntity(
                episodeId = episodeId,
                channelId = channelId,
                videoId = videoId,
                audioId = audioId,
                albumId = albumId,
                albumName = albumName,
                channelType = channelType,
                title = title,
                fileId = fileId.orEmpty(),
                downloadFileSize = downloadFileSize ?: 0L,
                downloadFileId = null,
                downloadStatus = DownloadStatus.Unknown
            )
        }
    }
}
