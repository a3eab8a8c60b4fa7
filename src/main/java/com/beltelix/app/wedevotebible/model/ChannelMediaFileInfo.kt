/*
 * Immutable per-channel counts and sizes of media files, with totals alongside downloaded amounts.
 */
package com.beltelix.app.wedevotebible.model

data class ChannelMediaFileInfo(
    val channelId: Long,
    val channelType: Long,
    val fileCount: Long,
    val fileSize: Long,
    val downloadedFileCount: Long,
    val downloadedFileSize: Long
)
