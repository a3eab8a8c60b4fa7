/*
 * Serializable record of one downloaded album, with its download count and total size.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalDownloadedAlbumEntity(
    val albumId: Long,
    val albumName: String,
    val downloadCount: Long,
    val downloadSize: Long,
)
