/*
 * Immutable pair of a download URL and its expiredIn value, and both are required.
 */
package com.beltelix.app.wedevotebible.model

data class FileDownloadInfoEntity(
    val downloadUrl: String,
    val expiredIn: Long
)
