package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beltelix.app.lib.businesslayer.PlanEntity
import com.beltelix.app.wedevotebible.model.Group

/** The invite page's state: the plan to start and the groups the user leads, with those chosen to read it together. */
class InviteGroupViewModel : ViewModel() {
    var planEntity: PlanEntity? = null
    var planDayId = 0
    var dayIndex = 0
    var groupId = ""
    val groups = MutableLiveData<List<Group>>(emptyList())
    val selectedGroupIds = MutableLiveData<Set<String>>(emptySet())
    val selectedGroups: List<String> get() = selectedGroupIds.value.orEmpty().toList()

    /** Reads the groups again (the group the page was opened for starts chosen). */
    fun sync() {
        groups.value = ServiceLocator.groupBl.getGroups().filter { it.roleType.hasAdminPrivilege }
        if (groupId.isNotEmpty() && selectedGroupIds.value.isNullOrEmpty()) selectedGroupIds.value = setOf(groupId)
    }

    fun selectGroup(group: Group) {
        val chosen = selectedGroupIds.value.orEmpty()
        selectedGroupIds.value = if (group.groupId in chosen) chosen - group.groupId else chosen + group.groupId
    }

    /** Keeps only [groupIds] chosen (the groups where the start failed, to try again). */
    fun keepOnly(groupIds: List<String>) {
        selectedGroupIds.value = selectedGroupIds.value.orEmpty().intersect(groupIds.toSet())
    }
}
