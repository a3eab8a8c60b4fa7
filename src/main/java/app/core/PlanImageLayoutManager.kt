package app.core

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.ralterix.bible.R
import java.util.Locale

/** The plan header of a group plan page: its picture, name, start date and readers ([groupId] names the group it is read in). */
class PlanImageLayoutManager(private val activity: Activity, private val groupId: String) {
    private var plan: StartedPlanEntity? = null
    private var showStart = false

    fun bindPlan(plan: StartedPlanEntity, showStart: Boolean) {
        this.plan = plan
        this.showStart = showStart
        refresh()
    }

    /** Shows the plan again, with the reader count this device keeps when it holds the plan. */
    fun refresh() {
        val plan = plan ?: return
        val readers = ServiceLocator.groupPlanBl.getGroupMemberCount(plan.instanceId).takeIf { it > 0 } ?: plan.userCount
        ImageLoader.loadImage(activity.findViewById<ImageView>(R.id.plan_image_layout_ImageView), plan.plan.picUrl, R.drawable.default_bible_img_square, corner = 12)
        activity.findViewById<TextView>(R.id.plan_image_layout_name_TextView).text = plan.plan.planName
        val info = activity.findViewById<TextView>(R.id.plan_image_layout_info_TextView)
        info.text = String.format(Locale.US, Strings.planAllDays, plan.plan.planDays) + "  " + readers +
            (if (showStart) "  " + DateUtil.formatDateMillis(plan.startTime) else "") + (ServiceLocator.groupBl.getGroup(groupId)?.groupName?.let { "  $it" } ?: "")
    }
}
