/*
 * Serializable record pairing a downloaded album with its item count and total size.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
data class DownloadedAlbumEntity(
    val albumId: Long,
    val albumName: String,
    val downloadCount: Long,
    val downloadSize: Long
)
