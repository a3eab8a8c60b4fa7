/*
 * Pairs a resource and file id with its download status and file path.
 */
package com.beltelix.app.wedevotebible.model

data class ResourceDownloadState(
    val resourceId: String,
    val fileId: String,
    val status: ResourceDownloadStatus,
    val filePath: String
)
