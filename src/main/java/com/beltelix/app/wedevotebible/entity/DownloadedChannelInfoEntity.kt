/*
 * Holds one channel's download count and size by channel id, without serialization support.
 */
package com.beltelix.app.wedevotebible.entity

data class DownloadedChannelInfoEntity (
    val channelId: Long,
    val downloadCount: Long,
    val downloadSize: Long
)
