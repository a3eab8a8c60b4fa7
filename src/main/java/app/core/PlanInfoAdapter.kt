package app.core

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltelix.app.wedevotebible.plan.DetailPlanInfoActivity

/** The plans of a category, a page at a time; a row opens the plan's detail with the group it is read with. */
class PlanInfoAdapter(private val groupId: String) : RecyclerView.Adapter<PlanInfoAdapter.Holder>() {

    val plans = ArrayList<com.beltelix.app.lib.businesslayer.PlanEntity>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val days: TextView = view.findViewById(android.R.id.text2)
    }

    /** Offset 0 reloads the list; a larger one appends the next page. */
    fun loadPlans(categoryId: Int, offset: Int) {
        if (offset == 0) plans.clear()
        plans.addAll(ServiceLocator.groupPlanBl.getPlansByCategory(categoryId, offset))
        notifyDataSetChanged()
    }

    override fun getItemCount() = plans.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val plan = plans[position]
        holder.name.text = plan.planName
        holder.days.text = LocalizedStrings.labelTextPlanDaysPrefix + plan.planDays + LocalizedStrings.labelTextPlanDaysPostfix
        holder.itemView.setOnClickListener { v ->
            v.context.startActivity(
                Intent(v.context, DetailPlanInfoActivity::class.java)
                    .putExtra("PlanId", plan.planId).putExtra("groupId", groupId),
            )
        }
    }
}
