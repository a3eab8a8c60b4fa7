package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beltelix.app.lib.businesslayer.PlanReportUserEntity
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.group.GroupImageTextLayout

/** One day's readers of a group plan: each with the time they read it or "not read"; a row opens that reader's report. */
open class PlanDailyReportAdapter(val creatorTimeZone: Int) : BaseRecycleAdapter<PlanReportUserEntity, PlanDailyReportAdapter.Holder>() {
    private var planInstanceId = ""

    fun setPlanInstanceId(id: String) {
        planInstanceId = id
    }

    inner class Holder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.holder_plan_statistic_member_dynamic_layout) {
        private val name = itemView.findViewById<GroupImageTextLayout>(R.id.holder_plan_statistic_avatar_and_name_layout)
        private val time = itemView.findViewById<TextView>(R.id.holder_plan_statistic_finish_time_TextView)

        override fun <T> onBindItem(item: T) {
            val user = item as PlanReportUserEntity
            itemView.findViewById<View>(R.id.holder_plan_statistic_number_TextView).visibility = View.GONE
            name.setText(user.nickname)
            ImageLoader.loadImage(name.imageView, user.avatorPath, R.drawable.ic_default_avatar)
            time.text = if (user.completeTime > 0) DateUtil.formatDateTimeMillis(user.completeTime)
                else LocalizedStrings.labelPlanDayNotRead
            itemView.setOnClickListener { ActivityUtils.openPlanStatisticPerson(it.context, planInstanceId, user.userId, user.avatorPath.orEmpty(), user.nickname.orEmpty()) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent)
}
