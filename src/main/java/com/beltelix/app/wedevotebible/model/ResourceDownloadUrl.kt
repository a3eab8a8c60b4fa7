/*
 * Holds a download URL and its file size, which defaults to 0.
 */
package com.beltelix.app.wedevotebible.model

data class ResourceDownloadUrl(
    val downloadUrl: String,
    val fileSize: Long = 0
)
