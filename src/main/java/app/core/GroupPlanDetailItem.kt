/*
 * Serializable record linking a plan and day to a scripture passage and an article.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The defaults make each field optional when decoding, so absent keys become empty strings or
 * zero.
 */
@Serializable
@SerialName("com.beltelix.app.wedevotebible.db.GroupPlanDetailItem")
data class GroupPlanDetailItem(
    val planId: String = "",
    val dayId: Int = 0,
    val bookUsfm: String = "",
    val chapterUsfm: String = "",
    val verseScope: String = "",
    val articleId: String = "",
)
