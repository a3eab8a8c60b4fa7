/*
 * Album download summary: ids, name, file count, file size and an all-episodes-downloaded flag.
 */
package com.beltelix.app.wedevotebible.model

data class AlbumDownloadInfoEntity(
    val channelId: Long,
    val albumId: Long,
    val albumName: String,
    val fileCount: Long,
    val fileSize: Long,
    val allEpisodeDownloaded: Boolean,
)
