/*
 * Holds the basic record of a group plan as a kotlinx-serializable value. Every field has a
 * default, so it can be built, or decoded, with any subset of its fields present.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name fixes the type name written in serialized form, apart from this class's
 * package. Status starts at 1 and statusForUser at 2 unless set.
 */
@Serializable
@SerialName("com.beltelix.app.wedevotebible.db.GroupPlanBasicInfo")
data class GroupPlanBasicInfo(
    val instanceId: String = "",

    //计划id
    val planNumber: String = "",

    //创建计划设备的时区
    val createrTimeZone: Int = 0,

    //限制人数
    val memberLimit: Int = 0,

    //计划类型
    val planMode: Int = 0,

    //有计划的群ID
    val groupId: String  = "",
    //是否需要群管理员同意人员的加入请求
    val needApprove: Int = 0,
    //状态
    val status: Int = 1,

    /**前台显示用的状态替代**/
    val statusForUser : Int = 2,

    val startTime: Long = 0,
    val endTime: Long = 0,
    val startDayId: Int = 0,
    val userCount: Int = 0,
    val createTime: Long = 0,
    val updateSequence: Long = 0,
    val upgradeToGroup: Int = 0,


)
