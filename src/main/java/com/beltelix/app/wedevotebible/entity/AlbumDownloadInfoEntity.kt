/*
 * Read-only record of an album's download file count and size, plus an all-episodes-downloaded
 * flag.
 */
package com.beltelix.app.wedevotebible.entity

data class AlbumDownloadInfoEntity(
    val channelId: Long,
    val albumId: Long,
    val albumName: String,
    val fileCount: Long,
    val fileSize: Long,
    val allEpisodeDownloaded: Boolean
)
