/*
 * Reports an archive download's success, resulting file name and total size.
 */
package com.beltelix.app.wedevotebible.model

data class DownloadArchiveResult(
    val success: Boolean,
    val actualFileName: String = "",
    val totalSize: Long = 0L
)
