/*
 * Serializable book record that holds usfm, human, abbr and canon text plus the book's chapters.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

/**
 * Missing fields decode to empty strings or an empty chapter list.
 */
@Serializable
data class BibleBookEntity(
    var usfm: String = "",
    var human: String = "",
    var abbr: String = "",
    var canon: String = "",
    var chapters: List<BibleChapterEntity> = listOf(),
)
