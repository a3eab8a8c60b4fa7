/*
 * Describes one downloadable file for a user, with the resource, category, collection, series,
 * album, audio and video it belongs to, plus its paths, checksum and sizes.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Only fileId, userId, resourceTypeId and relativeFilePath must be given; omitted text defaults to
 * empty, numbers to 0 and flags to false.
 */
data class ResourceDownloadMetadata(
    val fileId: String,
    val userId: String,
    val itemName: String = "",
    val resourceTypeId: String,
    val resourceId: String = "",
    val categoryId: String = "",
    val categoryName: String = "",
    val collectionId: Long = 0,
    val collectionName: String = "",
    val seriesId: Long = 0,
    val seriesName: String = "",
    val albumId: Long = 0,
    val albumName: String = "",
    val bookUsfm: String = "",
    val audioId: Long = 0,
    val chapterUsfm: String = "",
    val videoId: Long = 0,
    val relativeFilePath: String,
    val installedRelativeFilePath: String = "",
    val md5: String = "",
    val fileSize: Long = 0,
    val downloadedSize: Long = 0,
    val installedFileSize: Long = 0,
    val installedDownloadedSize: Long = 0,
    val protectedAudio: Boolean = false,
    val isFullDownloadAlbum: Boolean = false
)
