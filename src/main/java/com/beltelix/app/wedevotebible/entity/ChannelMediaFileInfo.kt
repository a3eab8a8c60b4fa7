/*
 * Plain data holder pairing a channel's total file count and size with its downloaded totals.
 */
package com.beltelix.app.wedevotebible.entity

data class ChannelMediaFileInfo (
    val channelId: Long,
    val channelType: Long,
    val fileCount: Long,
    val fileSize: Long,
    val downloadedFileCount: Long,
    val downloadedFileSize: Long,
)
