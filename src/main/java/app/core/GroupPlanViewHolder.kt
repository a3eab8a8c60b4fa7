/*
 * Shows one group plan report per list row and opens the detailed statistics screen from the row's
 * view button. onBindItem stores the report and fills the date and count text; onClick then passes
 * the plan instance id and that stored report on, so a bind must come before a click.
 */
package app.core

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.model.GroupPlanReportEntity
import com.beltelix.app.wedevotebible.plan.group.PlanDetailStatisticActivity

class GroupPlanViewHolder(parent: ViewGroup,val planInstanceId: String) : BaseViewHolder(parent, R.layout.holder_plan_statistic_daily_detail_layout), View.OnClickListener {

    /**
     * Set by onBindItem and read by onClick, and stays null until the first bind.
     */
    var planReport: GroupPlanReportEntity? = null

    private val mDateView = itemView.findViewById<TextView>(R.id.plan_statistic_daily_date_TextView)
    private val mTotalCountView = itemView.findViewById<TextView>(R.id.plan_statistic_daily_total_count_textView)
    private val mDoneView = itemView.findViewById<TextView>(R.id.plan_statistic_daily_done_TextView)
    private val mExpireView = itemView.findViewById<TextView>(R.id.plan_statistic_daily_expire_TextView)
    private val mVisitView = itemView.findViewById<TextView>(R.id.plan_statistic_daily_visit_TextView)



    override fun <T> onBindItem(item: T) {
        // Throws ClassCastException if the bound item is not a GroupPlanReportEntity.
        planReport = item as GroupPlanReportEntity

        mDateView.text = DateUtil.formatOffsetIsoDate(planReport!!.dayTime)
        mTotalCountView.text = planReport!!.total.toString()
        mDoneView.text = planReport!!.done.toString()
        mExpireView.text = planReport!!.expiredDone.toString()
        mVisitView.text = Strings.viewButtonTitle

        // The holder itself is the listener, so onClick has to check which view was tapped.
        mVisitView.setOnClickListener(this)
    }

    override fun onClick(v: View) {

        if(v == mVisitView){
            val context = v.context
            val intent = Intent(context, PlanDetailStatisticActivity::class.java)
            intent.putExtra("PlanId", planInstanceId)
            // This putExtra call only compiles if the report type is Parcelable or Serializable.
            intent.putExtra("PlanReport", planReport)
            context.startActivity(intent)
        }
    }

}
