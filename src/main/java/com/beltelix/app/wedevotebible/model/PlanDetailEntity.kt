/*
 * Holds one reading-plan detail record: plan and day ids, content type, book and chapter
 * references, verse scope and a finished flag. It supports both kotlinx and Java serialization,
 * and it changes state only by returning altered copies.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding input that lacks some keys still yields an instance.
 */
@Serializable
data class PlanDetailEntity(
    val detailId: Int = 0,
    val planInstanceId: String = "",
    val planId: String = "",
    val dayId: Int = 0,
    val contentType: PlanContentType = PlanContentType.Bible,
    val planArticleId: String = "",
    val bookUsfm: String = "",
    val bookName: String = "",
    val bookAbbrName: String = "",
    val chapterUsfm: String = "",
    val chapterName: String = "",
    val verseScope: String = "",
    val finished: Boolean = false,
    val effectDate: Long = 0L
) : java.io.Serializable {
    /**
     * Each with-method returns a new copy and leaves the receiver unchanged, so callers must keep
     * the returned value.
     */
    fun withChapterUsfm(value: String): PlanDetailEntity = copy(chapterUsfm = value)
    fun withVerseScope(value: String): PlanDetailEntity = copy(verseScope = value)
    fun withFinished(value: Boolean): PlanDetailEntity = copy(finished = value)
}
