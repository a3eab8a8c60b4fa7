/*
 * Serializable record of one Bible audio play, tagged "BiblePlay" unless another type is given.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class BiblePlayLogEntity(
    var type: String = "BiblePlay",
    var time: Long,
    var data: LogContent
) {
    /**
     * Serialized nested under data, and every field is required.
     */
    @Serializable
    data class LogContent(
        var categoryId: Int,
        var albumId: Int,
        var audioId: Long,
        var bookUsfm: String,
        var chapterNumber: Int
    )
}
