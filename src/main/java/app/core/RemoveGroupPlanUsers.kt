/*
 * Forwards groupPlanId to syncGroupPlanUsersAfterMutation, the same call approveGroupPlanUsers
 * makes.
 */
package app.core

suspend fun SyncBusinessLogic.removeGroupPlanUsers(groupPlanId: String) {
    syncGroupPlanUsersAfterMutation(
        groupPlanId = groupPlanId
    )
}
