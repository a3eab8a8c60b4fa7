package com.beltelix.app.wedevotebible.model

import app.core.ImageLoader
import kotlinx.serialization.Serializable

@Serializable
data class FeedContentImagePayload(
    var fileId: String = "",
    var filePath: String = "",
    var width: Int? = null,
    var height: Int? = null,
) : FeedContentBlockPayload {

    /** URL resolved from [filePath] by the main HTTP client. */
    val fileUrl: String
        get() {
            // No backing field, so serialization skips this, and it is resolved again on each
            // read.
            return ImageLoader.normalizeUrl(filePath)
        }
}
