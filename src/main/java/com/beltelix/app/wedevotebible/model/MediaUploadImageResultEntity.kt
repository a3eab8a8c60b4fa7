package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

// One image upload's result: the local file, the server's file id and path, or the error (resultStatus: MediaTaskResultStatus.value).
@Serializable
data class MediaUploadImageResultEntity(
    var localPath: String = "",
    var fileId: String = "",
    var filePath: String = "",
    var errorCode: Int = 0,
    var errorMessage: String = "",
    var resultStatus: String = MediaTaskResultStatus.Success.value
)
