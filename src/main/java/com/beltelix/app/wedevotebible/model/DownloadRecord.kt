/*
 * Immutable record of one file's download for one user, holding its status and priority alongside
 * optional descriptive, location and progress fields.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Only fileId, userId and status are required; other fields default to empty text, zero or Normal
 * priority, so records can be built from partial data and updated through copy.
 */
data class DownloadRecord(
    val fileId: String,
    val userId: String,
    val status: ResourceDownloadStatus,
    val itemName: String = "",
    val resourceTypeId: String = "",
    val resourceId: String = "",
    val categoryId: String = "",
    val categoryName: String = "",
    val collectionId: Long = 0L,
    val collectionName: String = "",
    val seriesId: Long = 0L,
    val seriesName: String = "",
    val albumId: Long = 0L,
    val albumName: String = "",
    val bookUsfm: String = "",
    val audioId: Long = 0L,
    val chapterUsfm: String = "",
    val videoId: Long = 0L,
    val filePath: String = "",
    val md5: String = "",
    val fileSize: Long = 0L,
    val downloadedSize: Long = 0L,
    val lastUpdateTime: Long = 0L,
    val priority: ResourceDownloadPriority = ResourceDownloadPriority.Normal,
)
