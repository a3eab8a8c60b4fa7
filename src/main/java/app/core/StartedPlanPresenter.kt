package app.core

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.plan.PlanCalendarActivity

/** The started plan screen's header: name, progress, missed days, the selected day and the way to the plan's calendar. */
class StartedPlanPresenter(private val activity: Activity, private val groupId: String) {
    private var plan = StartedPlanEntity()
    private var effectDate = 0L

    init {
        activity.findViewById<android.view.View>(R.id.started_plan_info_calendar_ImageView).setOnClickListener {
            activity.startActivityForResult(
                Intent(activity, PlanCalendarActivity::class.java)
                    .putExtra("StartplanEntity", plan).putExtra("groupId", groupId), 58,
            )
        }
    }

    fun bindStartedPlan(plan: StartedPlanEntity, animate: Boolean) {
        this.plan = plan
        activity.findViewById<TextView>(R.id.started_plan_info_name_TextView).text = plan.plan.planName
        activity.findViewById<TextView>(R.id.started_plan_info_progress_TextView).text =
            String.format(LocalizedStrings.planCompletedPercent, plan.finishedDays, "${(plan.progress * 100).toInt()}%")
        activity.findViewById<TextView>(R.id.plan_info_expired_task_desc).text =
            if (plan.expiredDays > 0) plan.expiredDays.toString() else ""
    }

    fun setEffectDate(date: Long) {
        effectDate = date
        activity.findViewById<TextView>(R.id.plan_date_title_TextView).text = DateUtil.formatDay(date)
    }
}
