package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

/**
 * One tracker with its reading progress: the whole Bible, each testament and each book (fractions 0..1).
 */
@Serializable
class BibleTrackerInfo(
    var tracker: BibleTrackerEntity,
    var progress: Double = 0.0,
    var otProgress: Double = 0.0,
    var ntProgress: Double = 0.0,
    var otBookList: List<BibleTrackerBook> = emptyList(),
    var ntBookList: List<BibleTrackerBook> = emptyList(),
)
