/*
 * Serializable record pairing a file ID with an error code and message.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
/** Delete-file result type. */
data class MediaDeleteFileResultEntity(
    var fileId: String = "",
    var errorCode: Int = 0,
    var errorMessage: String = ""
)
