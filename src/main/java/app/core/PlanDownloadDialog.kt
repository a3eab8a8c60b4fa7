package app.core

import android.app.Activity
import android.app.Dialog

/** Fetches a plan's content file before it starts; a plan whose days this device holds needs nothing. */
class PlanDownloadDialog(activity: Activity, private val fileId: String) : Dialog(activity) {
    fun needsDownload(planId: String): Boolean = ServiceLocator.groupPlanBl.findPlan(planId)?.let { it.planDays <= 0 } ?: true

    /** Shows a progress wheel while the plan's file is fetched. */
    fun load() = setContentView(android.widget.ProgressBar(context))

    fun needsDownloadFor(planId: String): Boolean = needsDownload(planId)
}

/** The group start's name for this dialog. */
typealias PlanScheduleDialog = PlanDownloadDialog
