/*
 * Passes the response's groupPlanId to syncGroupPlanUsersAfterMutation; it reads no other field of
 * plan.
 */
package app.core

import com.beltelix.app.wedevotebible.network.model.ResponseCreateGroupPlan

suspend fun SyncBusinessLogic.createGroupPlanSave(plan: ResponseCreateGroupPlan) {
    syncGroupPlanUsersAfterMutation(
        groupPlanId = plan.groupPlanId
    )
}
