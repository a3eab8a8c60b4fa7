/*
 * Serializable chapter record; its getters expose the usfm id, display name and verse count, and
 * derive a ChapterRef from the usfm.
 */
package com.beltelix.app.wedevotebible.model

import app.core.ChapterRef
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing JSON keys decode to empty, zero or false.
 */
@Serializable
data class BibleChapterEntity(
    var usfm: String = "",
    var human: String = "",
    @SerialName("verses_count") var versesCount: Int = 0,
    var toc: Boolean = false,
    var canonical: Boolean = false
) {
    fun getVerseCount(): Int = versesCount
    /** The chapter part of the usfm ("JHN.3" reads "3"), which ChapterRef takes. */
    fun getChapterInfo(): ChapterRef = ChapterRef(usfm.substringAfter('.'))
    val chapterUsfm: String get() = usfm
    val chapterName: String get() = human
}
