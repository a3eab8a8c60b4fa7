/*
 * Makes a single call to syncGroupPlansAfterMutation on this SyncBusinessLogic, with no plan data.
 */
package app.core

suspend fun SyncBusinessLogic.createGroupPlan() {
    syncGroupPlansAfterMutation()
}
