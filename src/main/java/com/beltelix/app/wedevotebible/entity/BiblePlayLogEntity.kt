/*
 * Serializable log entry for one playback, pairing a type tag and a time with nested content that
 * names the category, album, audio, book and chapter.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
data class BiblePlayLogEntity(
    var type:String="BiblePlay",
    var time: Long,
    var data: LogContent,
) {
    @Serializable
    data class LogContent(
        var categoryId: Int,
        var albumId: Int,
        var audioId: Long,
        var bookUsfm: String,
        var chapterNumber: Int,
    )
}
