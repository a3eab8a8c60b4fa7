/*
 * Mutable serializable record of tracker, book, chapter, completion and timing fields, each with a
 * default.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding omit any field, and chapterNumber and completed then become 1.
 */
@Serializable
data class BibleTrackerDetailEntity(
    var dataId: Long = 0,
    var trackerDataId: Long = 0,
    var trackerId: String = "",
    var bookUsfm: String = "",
    var chapterNumber: Int = 1,
    var completed: Int = 1,
    var lastReadTime: Long = 0,
    var syncKey: Long = 0
)
