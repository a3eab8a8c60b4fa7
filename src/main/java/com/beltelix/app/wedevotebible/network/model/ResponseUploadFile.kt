package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/** A file stored on the server: its id and the path it is served at. */
@Serializable
data class ResponseUploadFile(
    val fileId: String = "",
    val filePath: String = "",
)
