package app.core

import android.app.Activity
import android.app.Dialog

/** Fetches a plan's content file before it starts; a plan whose days this device holds needs nothing. */
class PlanDownloadDialog(activity: Activity, private val fileId: String) : Dialog(activity) {
    fun needsDownload(planId: String): Boolean = ServiceLocator.groupPlanBl.findPlan(planId)?.let { it.planDays <= 0 } ?: true
}
