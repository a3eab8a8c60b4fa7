/*
 * Value record of a downloaded album: its id, name and total size.
 */
package com.beltelix.app.wedevotebible.model

data class DownloadedAlbumEntity (
    val albumId: String,
    val albumName: String,
    val totalSize: Long
)
