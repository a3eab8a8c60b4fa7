/*
 * Describes one started instance of a plan as an immutable, Serializable value: the base
 * PlanEntity plus this instance's progress, day counters, participants, creator and approval
 * state.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.lib.businesslayer.PlanEntity
import java.io.Serializable

/**
 * Every parameter has a default, so StartedPlanEntity() yields an empty placeholder with blank
 * ids, zero counts, Group participants and a None/None status.
 */
data class StartedPlanEntity(
    val plan: PlanEntity = PlanEntity(),
    val instanceId: String = "",
    val planNumber: String = "",
    val startTime: Long = 0,
    val currentDayId: Int = 0,
    val startDayId: Int = 0,
    val progress: Float = 0f,
    val finishedDays: Int = 0,
    val expiredDays: Int = 0,
    val participantType: PlanParticipantType = PlanParticipantType.Group,
    val userCount: Int = 0,
    val status: StartedPlanStatusEntity = StartedPlanStatusEntity(),
    val needApprove: Boolean = false,
    val creator: PlanUserEntity = PlanUserEntity(),
    val creatorTimeZone: Int = 0,
    val approveRequestCount: Int = 0,
    val groupId: String = "",
    val upgradeToGroup: Boolean = false //是否升级为群组
) : Serializable {

}
