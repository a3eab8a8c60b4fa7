/*
 * Carries only a channel's id with its download count and size.
 */
package com.beltelix.app.wedevotebible.model

data class DownloadedChannelInfoEntity(
    val channelId: Long,
    val downloadCount: Long,
    val downloadSize: Long
)
