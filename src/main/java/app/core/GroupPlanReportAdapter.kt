/*
 * Recycler adapter for group plan report entries that gives every view holder it creates the plan
 * instance id, whatever the view type.
 */
package app.core

import android.view.ViewGroup
import com.ralterix.lib.base.BaseRecycleAdapter
import com.beltelix.app.wedevotebible.model.GroupPlanReportEntity

class GroupPlanReportAdapter(val planInstanceId: String) : BaseRecycleAdapter<GroupPlanReportEntity, GroupPlanViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupPlanViewHolder = GroupPlanViewHolder(parent, planInstanceId)
}
