/*
 * Mutable serializable record of an uploaded file; every field has a default, so decoding
 * tolerates missing keys.
 */
package com.beltelix.app.wedevotebible.model

import app.core.ImageLoader
import kotlinx.serialization.Serializable

@Serializable
data class MediaUploadFileEntity(
    var fileId: String = "",
    var filePath: String = "",
    var fileType: String = "",
    var originalFileName: String = "",
    var fileSize: Long = 0L,
    var createTime: Long = 0L,
    var md5: String = "",
) {
    /**
     * Has no backing field, so it is recomputed from filePath on each read and left out of
     * serialization.
     */
    val fileURL: String
        get() = ImageLoader.normalizeUrl(this.filePath)
}
