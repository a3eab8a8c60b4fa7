/*
 * Immutable record linking a media id to its file's download details.
 */
package com.beltelix.app.wedevotebible.model

data class MediaFileInfo(
    val mediaId: Long,
    val fileId: String,
    val md5: String,
    val downloadFileSize: Long,
    val downloadFileName: String
)
