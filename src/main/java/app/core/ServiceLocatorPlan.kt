package app.core

// The plan members of ServiceLocator: the reading-plan store over plan.db and group_plan.db.

val ServiceLocator.groupPlanBl: LocalPlanStore
    get() = LocalPlanStore(DatabaseInitializer.instance.driver("plan.db"), DatabaseInitializer.instance.driver("group_plan.db"))

/** The account sync's plan steps: reading plans are kept on this device only (no plan server in this build), so there is nothing to send or fetch. */
suspend fun PraySync.syncAll(): SyncResult = SyncResult(ResultStatus.Success)

suspend fun PraySync.syncPlanMembers(instanceId: String): SyncResult = SyncResult(ResultStatus.Success)
