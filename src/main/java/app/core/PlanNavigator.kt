package app.core

import android.app.Activity
import android.content.Intent

import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PlanType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.plan.StartedPlanDetailActivity
import com.beltelix.app.wedevotebible.model.StartedPlanUserStatus
import com.beltelix.app.wedevotebible.model.UserActivityEntity
import com.beltelix.app.wedevotebible.model.UserActivityType
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

object PlanNavigator {

    fun openStartedPlan(activity: Activity, plan: StartedPlanEntity) {

        // Reloads the plan so navigation uses its current participant type and id, not the
        // possibly outdated entity passed in.
        val latestPlan = ServiceLocator.groupPlanBl.getStartedPlan(plan.participantType, plan.instanceId)

        startPlanDetail(activity, latestPlan.instanceId, if (latestPlan.participantType == PlanParticipantType.Group) PlanType.Group.value else PlanType.Personal.value)
        // Listeners are told only when user count or user status changed since the caller's copy
        // was taken.
        if (plan.userCount != latestPlan.userCount || plan.status.userStatus != latestPlan.status.userStatus) {
            EventBus.getDefault().post(StartedPlanChangedEvent(plan.instanceId))
        }
    }

    fun startPlanDetail(
        activity: Activity,
        instanceId: String,
        planType: Int,
    ) {

        val startPlanIntent = Intent(activity, StartedPlanDetailActivity::class.java)
        startPlanIntent.putExtra("PlanInstanceId", instanceId)
        startPlanIntent.putExtra("PlanType", planType)
        // The result returns to the caller with request code 56.
        activity.startActivityForResult(startPlanIntent, 56)
    }

    fun handlePlanActivityClick(
        activity: Activity,
        userActivity: UserActivityEntity,
        onStatusConfirmed: () -> Unit,
    ) {
        // Non-plan activities are ignored.
        if (userActivity.activityTypeEnum != UserActivityType.Plan) return
        val plan = ServiceLocator.groupPlanBl.getStartedPlan(
            if (userActivity.planTypeEnum == PlanType.Personal) PlanParticipantType.Personal else PlanParticipantType.Group,
            userActivity.activityId
        )
        // Rejected or removed users get a message instead of the plan detail screen.
        when (plan.status.userStatus) {
            StartedPlanUserStatus.Rejected -> showConfirmDialog(
                activity,
                LocalizedStrings.rejectedByAdminMessage,
                plan.instanceId,
                onStatusConfirmed
            )

            StartedPlanUserStatus.Removed -> showConfirmDialog(
                activity,
                Strings.removedByPlanAdmin,
                plan.instanceId,
                onStatusConfirmed
            )

            else -> startPlanDetail(activity, userActivity.activityId, userActivity.planTypeEnum.value)
        }
    }

    fun showConfirmDialog(
        activity: Activity,
        message: String,
        instanceId: String,
        onConfirmed: () -> Unit,
    ) {
        DialogHelper.showMessageDialog(
            activity,
            message
        ) {
            // The status is acknowledged (the plan the user no longer belongs to leaves this device)
            // before onConfirmed runs, so the callback sees it already recorded.
            ServiceLocator.groupPlanBl.removeStartedPlan(instanceId)
            onConfirmed()
        }
    }

    /**
     * Upgrades the shared plan [sharedPlanId] (its group keeps the plan's members) to the group's community
     * features, the plan's id standing for the owner's code, and opens the group's page.
     */
    fun openSharedPlan(activity: Activity, coroutineScope: CoroutineScope, sharedPlanId: String, tag: String) {
        CoroutineUtils.coroutineTask(
            context = activity,
            coroutineScope = coroutineScope,
            backgroundTask = {
                val plan = ServiceLocator.groupPlanBl.getStartedPlan(PlanParticipantType.Group, sharedPlanId)
                ServiceLocator.groupBl.enableCommunityFeatures(sharedPlanId, plan.groupId)
                plan.groupId
            },
            errorLog = "Failed to upgrade shared plan $sharedPlanId to a group",
            tag = tag,
            showLoading = true,
            onSuccess = { groupId -> ActivityUtils.goToGroupDetailActivity(activity, groupId) },
        )
    }

    /** Whether an announcement's [title] only repeats the start of its [text] (then the text stands as the title). */
    fun isTitleSameAsText(title: String, text: String): Boolean = title.isBlank() || text.trim().startsWith(title.trim())

    /** The label of a group role shown beside an author: owner or admin, none for a member. */
    fun roleLabel(role: com.beltelix.app.wedevotebible.model.GroupRoleType?): String? = when (role) {
        com.beltelix.app.wedevotebible.model.GroupRoleType.Owner -> LocalizedStrings.labelGroupOwner()
        com.beltelix.app.wedevotebible.model.GroupRoleType.Admin -> LocalizedStrings.labelGroupAdmin()
        else -> null
    }
}
