/*
 * One download status update: file id, generation, status and bytes downloaded, which default to
 * zero.
 */
package com.beltelix.app.wedevotebible.model

data class NativeDownloadEvent(
    val fileId: String,
    val generation: Long,
    val status: NativeDownloadEventStatus,
    val downloadedSize: Long = 0L
)
