package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltelix.app.wedevotebible.model.GroupPlanUserReportEntity
import com.ralterix.bible.R

/** The members' statistics rows of a group plan: each reader's days read, longest streak and days caught up; a row opens that reader's report. */
class MemberHistoryAdapter : RecyclerView.Adapter<MemberHistoryAdapter.Holder>() {
    private var instanceId: String? = null
    private var rows = ArrayList<GroupPlanUserReportEntity>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.member_history_name_TextView)
        val total: TextView = view.findViewById(R.id.member_history_total_TextView)
        val max: TextView = view.findViewById(R.id.member_history_max_TextView)
        val expire: TextView = view.findViewById(R.id.member_history_expire_TextView)
    }

    fun setInstanceId(id: String) {
        instanceId = id
    }

    fun getInstanceId(): String? = instanceId

    fun setDataList(list: ArrayList<GroupPlanUserReportEntity>) {
        rows = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_plan_member_history_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.name.text = row.user.nickname
        holder.total.text = row.completeDayCount.toString()
        holder.max.text = row.maxComboCompleteDayCount.toString()
        holder.expire.text = row.expiredCompleteDayCount.toString()
        holder.itemView.setOnClickListener {
            ActivityUtils.openPlanStatisticPerson(it.context, instanceId.orEmpty(), row.user.userId, row.user.avatorPath, row.user.nickname)
        }
    }
}
