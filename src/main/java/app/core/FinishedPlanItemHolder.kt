package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beltelix.app.wedevotebible.model.PlanStatisticEntity
import com.ralterix.bible.R
import java.text.DateFormat
import java.util.Date

/** A row of the finished-plans list: the plan's name, when it was read and in how many days, and its detail button. */
class FinishedPlanItemHolder(parent: ViewGroup) {
    @JvmField val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_finished_plan_item_layout, parent, false)
    val actionButton: TextView = itemView.findViewById(R.id.finished_plan_item_action_TextView)
    private val name: TextView = itemView.findViewById(R.id.finished_plan_item_name_TextView)
    private val info: TextView = itemView.findViewById(R.id.finished_plan_item_info_TextView)
    private val divider: View = itemView.findViewById(R.id.finished_plan_item_divider_View)

    fun bind(entity: PlanStatisticEntity, position: Int) {
        val dates = DateFormat.getDateInstance(DateFormat.MEDIUM)
        name.text = entity.plan.planName
        info.text = dates.format(Date(entity.startTime)) + " - " + dates.format(Date(entity.endTime)) + "  " +
            LocalizedStrings.labelTextPlanDaysPrefix + entity.days + LocalizedStrings.labelTextPlanDaysPostfix
    }

    fun setDividerVisible(visible: Boolean) {
        divider.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
