package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralterix.lib.base.BaseFragment

/** Every plan, a row each; a row opens the plan's detail, for the group the hosting screen was opened with ("groupId"). */
class AllPlansFragment : BaseFragment() {
    private var adapter: PlanInfoAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val plans = PlanInfoAdapter(activity?.intent?.getStringExtra("groupId").orEmpty())
        adapter = plans
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = plans
        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun loadData(forceLoad: Boolean) {
        adapter?.loadPlans(0, 0)
    }
}
