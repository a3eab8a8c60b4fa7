package app.core

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.beltelix.app.wedevotebible.model.GroupActivity

/** Joins a group's plan activity (the group plan on the app's server, kept here once joined), then [onStarted]. */
object PlanStartHelper {
    fun start(activity: Activity, groupActivity: GroupActivity, tag: String, onStarted: () -> Unit) {
        val owner = activity as? LifecycleOwner ?: return
        CoroutineUtils.coroutineTask(
            context = activity,
            coroutineScope = owner.lifecycleScope,
            backgroundTask = { ServiceLocator.groupPlanBl.applyToJoin(groupActivity.activityId, "") },
            errorLog = "Failed to join group plan ${groupActivity.activityId}",
            tag = tag,
            showLoading = true,
            onSuccess = { onStarted() },
        )
    }
}
