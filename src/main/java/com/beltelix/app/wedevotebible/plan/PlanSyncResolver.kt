package com.beltelix.app.wedevotebible.plan

import com.beltelix.app.wedevotebible.model.PlanDetailEntity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity

/** What the started plan screen does when it was opened by instance id: show the local group plan, sync it, wait, or nothing. */
enum class PlanSyncResolver {
    ShowLocal, Sync, WaitSyncing, None;

    companion object {
        fun resolve(instanceId: String, planInstanceId: String, localGroupPlanAvailable: Boolean, syncing: Boolean): PlanSyncResolver = when {
            instanceId.isNotEmpty() || planInstanceId.isEmpty() -> None
            localGroupPlanAvailable -> ShowLocal
            syncing -> WaitSyncing
            else -> Sync
        }

        /** The selected day stays when the plan is the same; a plan found anew starts at its current day. */
        fun mergePlanDetail(oldInstanceId: String, recovered: StartedPlanEntity, detail: PlanDetailEntity, now: Long): PlanDetailEntity =
            if (oldInstanceId == recovered.instanceId) detail
            else PlanDetailEntity(planInstanceId = recovered.instanceId, planId = recovered.plan.planId, dayId = recovered.currentDayId)
    }
}
