/*
 * Serializable tracking record for one Bible book, holding its names, canon, progress and chapter
 * entries; every property has a default, so it can be built with no arguments.
 */
package com.beltelix.app.wedevotebible.entity

import com.beltelix.app.wedevotebible.constants.BibleCanon
import kotlinx.serialization.Serializable

@Serializable
class BibleTrackerBook(
    var bookUsfm: String = "",
    var bookHuman: String = "",
    var bookAbbr: String = "",
    var canon: BibleCanon = BibleCanon.OldTestament,
    var progress: Double = 0.0,
    var trackerDataId: Long = 0,
    var chapterList: List<BibleTrackerChapter> = emptyList(),
)
