package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ralterix.lib.base.BaseFragment

/** The plan page's "complete" tab: the plans I finished, with their days; read again each time it is shown. */
class FinishedPlansFragment : BaseFragment() {
    private var list: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext()).also {
            list = it
            onPageShown()
        }

    fun onPageShown() {
        val list = list ?: return
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1,
            ServiceLocator.groupPlanBl.getPlanStatistics(0).map { "${it.plan.planName}  ${it.days}" })
    }
}
