package app.core

import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.model.FeedType

// The plan members of ServiceLocator: the reading-plan store over plan.db and group_plan.db.

val ServiceLocator.groupPlanBl: LocalPlanStore
    get() = LocalPlanStore(DatabaseInitializer.instance.driver("plan.db"), DatabaseInitializer.instance.driver("group_plan.db"))

/** The account sync's plan steps: personal plans are kept on this device only; the user's group plans are synced with the server. */
suspend fun PraySync.syncAll(): SyncResult = syncGroupPlans()

/** A group plan's members and applications, fetched from the server. */
suspend fun PraySync.syncPlanMembers(instanceId: String): SyncResult =
    runCatching { ServiceLocator.groupPlanBl.syncPlanUsers(instanceId) }.fold({ SyncResult(ResultStatus.Success) }, { SyncResult(ResultStatus.Failed) })

/** The plan store under the names the read-together screens use. */
fun ServiceLocator.getPlanService(): LocalPlanStore = groupPlanBl

fun ServiceLocator.planBl(): LocalPlanStore = groupPlanBl

/** The user's group plans, their read days, members and applications, synced with the server (LocalPlanStore.syncGroupPlans); a failure is the result's. */
suspend fun PraySync.syncGroupPlans(): SyncResult =
    runCatching { ServiceLocator.groupPlanBl.syncGroupPlans() }.fold({ SyncResult(ResultStatus.Success) }, { SyncResult(ResultStatus.Failed, it) })

fun ServiceLocator.planRepository(): LocalPlanStore = groupPlanBl

/** The signed-in account as the plan statistics ask about it: a member of a group kept in group.db, and its reflection posts there. */
object PlanAccountService {
    fun isGroupMember(groupId: String): Boolean = ServiceLocator.groupBl.getGroupMembers(groupId).any { it.userId == CountryCodeUtil.currentUserId() }

    /** The user's reflections on [activityId] (a group plan's instance): the composer names it in the post's plan-progress block. */
    fun getReflectionCount(groupId: String, activityId: String): Int = ServiceLocator.groupBl.fetchFeedsPage(groupId, ServiceLocator.sessionBl().currentUserId(), null, null,
        listOf(FeedType.Reflection), SortType.Desc, Int.MAX_VALUE, null, false).count { (it.activityId ?: it.feedContentObj.firstPlanProgressPayload()?.activityId) == activityId }
}

fun ServiceLocator.getAccountService() = PlanAccountService
