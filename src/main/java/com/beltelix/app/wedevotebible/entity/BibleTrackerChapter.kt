/*
 * Serializable per-chapter completion flag, identified by chapter number, trackerDataId and
 * bookUsfm, all mutable and defaulted.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
class BibleTrackerChapter (
    var chapterNumber: Int = 0,
    var isCompleted: Boolean = false,
    var trackerDataId: Long = 0,
    var bookUsfm: String = ""
)
