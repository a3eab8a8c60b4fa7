package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * A file's download address; expiredIn tells how long downloadUrl stays valid.
 */
@Serializable
data class ResponseDownloadInformation(
    val downloadUrl: String,
    val expiredIn: Long,
)
