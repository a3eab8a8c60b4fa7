/*
 * Holds the download state of one resource file, with its ResourceDownloadStatus, total fileSize
 * and downloadedSize; no field has a default, so every value must be passed.
 */
package com.beltelix.app.wedevotebible.model

data class ResourceDownloadEntity(
    val fileId: String,
    val resourceTypeId: String,
    val seriesName: String,
    val itemName: String,
    val status: ResourceDownloadStatus,
    val fileSize: Long,
    val downloadedSize: Long,
    val filePath: String,
    val publicResource: Boolean,
)
