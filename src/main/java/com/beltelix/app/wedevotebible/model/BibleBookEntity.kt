/*
 * Serializable book record holding its chapter list and a start_id/end_id range, exposing
 * read-only aliases of its text fields plus chapter helpers.
 */
package com.beltelix.app.wedevotebible.model

import app.core.ChapterKind
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BibleBookEntity(
    var usfm: String = "",
    var human: String = "",
    var abbr: String = "",
    var canon: String = "",
    var chapters: List<BibleChapterEntity>? = emptyList(),

    @SerialName("start_id")
    var startId: Int = 0,

    @SerialName("end_id")
    var endId: Int = 0,
) {
    /**
     * Getter reads abbr each time, so reassigning abbr changes this value too.
     */
    val bookAbbrName: String
        get() = abbr

    val bookName: String
        get() = human

    val bookUsfm: String
        get() = usfm

    /**
     * Counts every chapter including non-Verses kinds, so it can exceed
     * getSortedVerseChapters().size; null chapters gives 0.
     */
    val chapterCount: Int
        get() = (chapters ?: emptyList()).size

    /**
     * Keeps only chapters whose kind is Verses, ordered by chapter number; null chapters yields an
     * empty list.
     */
    fun getSortedVerseChapters(): List<BibleChapterEntity> =
        (chapters ?: emptyList()).filter { it.getChapterInfo().kind == ChapterKind.Verses }
            .sortedBy { it.getChapterInfo().chapter }
}
