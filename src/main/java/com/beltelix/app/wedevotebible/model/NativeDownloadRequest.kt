/*
 * Describes one download: source URL, expected size, destination path and generation number.
 */
package com.beltelix.app.wedevotebible.model

data class NativeDownloadRequest(
    val fileId: String,
    val url: String,
    val fileSize: Long,
    val savePath: String,
    val generation: Long
)
