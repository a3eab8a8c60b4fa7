/*
 * Serializable reading rule that links a plan, day and detail entry to a book, chapter and verse
 * scope.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class PlanRuleItem(
    val planId: String = "",
    val dayId: Int = 0,
    val detailId: Int = 0,
    val articleId: String = "",
    val bookUsfm: String = "",
    val chapterUsfm: String = "",
    val verseScope: String = ""
)
