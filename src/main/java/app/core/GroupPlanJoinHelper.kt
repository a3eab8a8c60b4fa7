package app.core

import android.app.Activity
import android.content.Intent
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.plan.StartedPlanDetailActivity

/** After a group's plan is joined: its started plan opens in the plan's page and the join is posted. */
object GroupPlanJoinHelper {
    fun handleJoinedPlan(
        activity: Activity,
        groupActivity: GroupActivity,
        fetchStartedPlan: (String) -> StartedPlanEntity?,
        startPlanDetail: (Intent) -> Unit,
        post: (NavigationEvent) -> Unit,
    ) {
        if (activity.isFinishing || activity.isDestroyed) return
        val plan = fetchStartedPlan(groupActivity.activityId) ?: return
        startPlanDetail(Intent(activity, StartedPlanDetailActivity::class.java).putExtra("planEntity", plan))
        post(NavigationEvent(groupActivity.groupId, groupActivity.activityId))
    }
}
