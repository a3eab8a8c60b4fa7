package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.PlanDetailEntity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity

/** A started plan's readings of one day, each with its read mark; marking one saves it and reports the day. */
class PlanListAdapter(private val context: Context, private val onDayChanged: (PlanDetailEntity) -> Unit) :
    RecyclerView.Adapter<PlanListAdapter.Holder>() {

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val checkBox: CheckBox = v.findViewById(R.id.plan_day_item_CheckBox)
        val name: TextView = v.findViewById(R.id.plan_day_item_bible_chapter_name_TextView)
    }

    private var plan = StartedPlanEntity()
    private var details = ArrayList<PlanDetailEntity>()
    private var effectDate = 0L

    fun updateData(plan: StartedPlanEntity, details: ArrayList<PlanDetailEntity>, effectDate: Long) {
        this.plan = plan
        this.details = details
        this.effectDate = effectDate
        notifyDataSetChanged()
    }

    override fun getItemCount() = details.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.plan_day_bible_chapter_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val detail = details[position]
        // An article entry shows its chapter name, or the article label; a Bible entry "book chapter" and ":verses".
        holder.name.text = if (detail.planArticleId.isNotEmpty()) detail.chapterName.ifEmpty { Strings.planArticle }
            else "${detail.bookName} ${detail.chapterName}" + if (detail.verseScope.isEmpty()) "" else ":" + detail.verseScope
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = detail.finished
        holder.checkBox.setOnCheckedChangeListener { _, checked ->
            val store = ServiceLocator.groupPlanBl
            store.updatePlanDetail(plan.participantType, detail.withFinished(checked))
            details = ArrayList(store.listPlanDetails(plan.participantType, plan.instanceId, effectDate))
            notifyDataSetChanged()
            onDayChanged(detail.copy(finished = details.all { it.finished }))
        }
    }
}
