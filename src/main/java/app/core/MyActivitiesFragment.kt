package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.ralterix.lib.base.BaseFragment
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The plan page's "mine" tab: my started plans with their progress, a just started one marked new; a row opens it. */
class MyActivitiesFragment : BaseFragment() {
    private val model: MyActivitiesViewModel by viewModels()

    fun getViewModel(): MyActivitiesViewModel = model

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newIds = arguments?.getStringArrayList("newPlanInstanceIds").orEmpty()
        val list = ListView(requireContext())
        viewLifecycleOwner.lifecycleScope.launch {
            model.plans.collect { plans ->
                list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, plans.map {
                    (if (it.instanceId in newIds) "• " else "") + "${it.plan.planName}  ${(it.progress * 100).toInt()}%"
                })
                list.setOnItemClickListener { _, _, position, _ -> PlanNavigator.openStartedPlan(requireActivity(), plans[position]) }
            }
        }
        model.syncData()
        return list
    }
}

/** My started plans, read again from the plan store on each sync. */
class MyActivitiesViewModel : ViewModel() {
    val plans = MutableStateFlow<List<StartedPlanEntity>>(emptyList())

    fun syncData() {
        viewModelScope.launch(Dispatchers.IO) { plans.value = ServiceLocator.groupPlanBl.getStartedPlans(true, 0) }
    }
}
