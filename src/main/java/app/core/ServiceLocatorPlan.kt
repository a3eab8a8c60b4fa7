package app.core

import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.model.FeedType

// The plan members of ServiceLocator: the reading-plan store over plan.db and group_plan.db.

val ServiceLocator.groupPlanBl: LocalPlanStore
    get() = LocalPlanStore(DatabaseInitializer.instance.driver("plan.db"), DatabaseInitializer.instance.driver("group_plan.db"))

/** The account sync's plan steps: personal plans are kept on this device only, so there is nothing to send or fetch. */
suspend fun PraySync.syncAll(): SyncResult = SyncResult(ResultStatus.Success)

/** A group plan's members and applications, fetched from the server. */
suspend fun PraySync.syncPlanMembers(instanceId: String): SyncResult =
    runCatching { ServiceLocator.groupPlanBl.syncPlanUsers(instanceId) }.fold({ SyncResult(ResultStatus.Success) }, { SyncResult(ResultStatus.Failed) })

/** The plan store under the names the read-together screens use. */
fun ServiceLocator.getPlanService(): LocalPlanStore = groupPlanBl

fun ServiceLocator.planBl(): LocalPlanStore = groupPlanBl

/** The group plans kept here: their members and applications fetched again from the server. */
suspend fun PraySync.syncGroupPlans() = ServiceLocator.groupPlanBl.let { store ->
    store.getStartedPlans(true, 0).filter { it.participantType == com.beltelix.app.wedevotebible.model.PlanParticipantType.Group }.forEach { runCatching { store.syncPlanUsers(it.instanceId) } }
}

fun ServiceLocator.planRepository(): LocalPlanStore = groupPlanBl

/** The signed-in account as the plan statistics ask about it: a member of a group kept in group.db, and its reflection posts there. */
object PlanAccountService {
    fun isGroupMember(groupId: String): Boolean = ServiceLocator.groupBl.getGroupMembers(groupId).any { it.userId == CountryCodeUtil.currentUserId() }

    /** The user's reflections on [activityId] (a group plan's instance): the composer names it in the post's plan-progress block. */
    fun getReflectionCount(groupId: String, activityId: String): Int = ServiceLocator.groupBl.fetchFeedsPage(groupId, ServiceLocator.sessionBl().currentUserId(), null, null,
        listOf(FeedType.Reflection), SortType.Desc, Int.MAX_VALUE, null, false).count { (it.activityId ?: it.feedContentObj.firstPlanProgressPayload()?.activityId) == activityId }
}

fun ServiceLocator.getAccountService() = PlanAccountService
