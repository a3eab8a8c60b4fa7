package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/** One downloadable file of a resource, in one file format version. */
@Serializable
data class ResponseResourceFile(
    val fileId: String = "",
    val fileType: String = "",
    val fileFormatVersion: Int = 0,
    val md5: String = "",
    val downloadFileSize: Long = 0,
    val actualFileSize: Long = 0,
)
