/*
 * Holds one stored plan detail row: four required identifiers, string fields that default to empty
 * strings, and Long fields that default to 0.
 */
package app.core

data class StoredPlanDetailRecord(
  val instanceId: String,
  val planId: String,
  val detailId: Int,
  val dayId: Int,
  val bookUsfm: String = "",
  val chapterUsfm: String = "",
  val verseScope: String = "",
  val articleId: String = "",
  val plannedDate: Long = 0,
  val finishedDate: Long = 0,
  val createTime: Long = 0,
  val lastUpdateTime: Long = 0,
)
