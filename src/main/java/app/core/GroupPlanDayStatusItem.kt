package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is part of the stored format, so renaming this class or its package must not
 * change it, or saved items will no longer decode.
 */
@Serializable
@SerialName("com.beltelix.app.wedevotebible.db.GroupPlanDayStatusItem")
data class GroupPlanDayStatusItem(
  val instanceId: String = "",
  val dayId: Int = -1,
  val status: String = "", // "用户阅读的状态"
  val lastReadDayId: Int = -1, // "阅读到第几天"
  val lastReadTime: Long = 0,
  val detailFinishedDayIds: Map<Int, Int> = emptyMap(), // "已标记的日期ID",
  val updateSequence: Long = 0,
  var uploadSuccess: Boolean = false, // 是否上传成功
)
