/*
 * Serializable record bundling a plan, its group info, the creating member and plan details; every
 * field has a default, so each can be omitted when decoding.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.beltelix.app.wedevotebible.db.GroupPlanItem")
data class GroupPlanItem (
    val planItem: PlanInfo = PlanInfo(),
    val basicInfo: GroupPlanInfo = GroupPlanInfo(),
    val creater: GroupPlanMember = GroupPlanMember(),
    val planDetails: List<PlanDetail> = listOf(),
)
