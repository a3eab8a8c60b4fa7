package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.base.APP
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PlanUserEntity
import com.beltelix.app.wedevotebible.model.PlanUserRole
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/** The invite page (GroupInviteActivity): the shared (group) plans the signed-in user started (their admin on the plan server), whose readers he may invite. */
class GroupInviteViewModel : ViewModel() {
    private var groupId = ""
    private val plans = MutableStateFlow<List<StartedPlanEntity>?>(null)

    fun setGroupId(id: String) { groupId = id }
    fun currentGroup(): Group? = ServiceLocator.groupBl.getGroup(groupId)
    fun sharedPlansCreatedByMe(): StateFlow<List<StartedPlanEntity>?> = plans

    suspend fun fetchSharedPlansCreatedByMe() {
        val me = ServiceLocator.sessionBl().currentUserId()
        val store = ServiceLocator.groupPlanBl
        plans.value = store.getStartedPlans(true, 0).filter { it.participantType == PlanParticipantType.Group }.filter { plan ->
            store.syncPlanUsers(plan.instanceId)
            store.getPlanUsers(plan.instanceId, 0).any { it.userId == me && it.userRole == PlanUserRole.Admin }
        }
    }
}

/** A plan reader's state on the invite-via-plan page. */
enum class InviteMemberStatus { AlreadyIn, Selected, Unselected }

/** The invite-via-plan page (InviteViaSharedPlanActivity): the plan's readers, those already in the group marked, the others chosen and invited. */
class InviteViaSharedPlanViewModel : ViewModel() {
    private var groupId = ""
    private var planInstanceId = ""
    private val statuses = MutableLiveData(LinkedHashMap<PlanUserEntity, InviteMemberStatus>())
    private val statusList = MutableLiveData<List<InviteMemberStatus>>(emptyList())
    private val selectAllHidden = MutableLiveData(false)
    private val invitable = MutableLiveData(false)

    fun setGroupId(id: String) { groupId = id }
    fun setPlanInstanceId(id: String) { planInstanceId = id }
    fun memberStatusMap(): LiveData<LinkedHashMap<PlanUserEntity, InviteMemberStatus>> = statuses
    fun memberStatusList(): LiveData<List<InviteMemberStatus>> = statusList
    fun isSelectAllHidden(): LiveData<Boolean> = selectAllHidden
    fun canInvite(): LiveData<Boolean> = invitable

    /** The plan's readers but oneself, from the plan server. */
    fun loadMembers() {
        CoroutineUtils.coroutineTaskWithDefaults(APP.getContext(), viewModelScope, {
            ServiceLocator.groupPlanBl.syncPlanUsers(planInstanceId)
            val me = ServiceLocator.sessionBl().currentUserId()
            ServiceLocator.groupPlanBl.getPlanUsers(planInstanceId, 0).filter { it.userId != me }
        }, "Failed to load the plan's readers", "InviteViaSharedPlanViewModel") { users ->
            val map = LinkedHashMap<PlanUserEntity, InviteMemberStatus>()
            users.forEach { map[it] = if (ServiceLocator.groupBl.getGroupMember(groupId, it.userId) != null) InviteMemberStatus.AlreadyIn else InviteMemberStatus.Unselected }
            selectAllHidden.value = map.values.none { it != InviteMemberStatus.AlreadyIn }
            publish(map)
        }
    }

    fun isAllSelected(): Boolean = statuses.value.orEmpty().values.let { v -> v.any { it == InviteMemberStatus.Selected } && v.none { it == InviteMemberStatus.Unselected } }

    fun toggleMemberSelection(user: PlanUserEntity) {
        val map = LinkedHashMap(statuses.value.orEmpty())
        map[user] = if (map[user] == InviteMemberStatus.Selected) InviteMemberStatus.Unselected else InviteMemberStatus.Selected
        publish(map)
    }

    fun toggleSelectAll() {
        val to = if (isAllSelected()) InviteMemberStatus.Unselected else InviteMemberStatus.Selected
        publish(LinkedHashMap(statuses.value.orEmpty().mapValues { if (it.value == InviteMemberStatus.AlreadyIn) it.value else to }))
    }

    suspend fun inviteMembers() {
        val chosen = statuses.value.orEmpty().filterValues { it == InviteMemberStatus.Selected }.keys.toList()
        ServiceLocator.groupBl.inviteToGroup(groupId, chosen)
        withContext(Dispatchers.Main) { publish(LinkedHashMap(statuses.value.orEmpty().mapValues { if (it.key in chosen) InviteMemberStatus.AlreadyIn else it.value })) }
    }

    private fun publish(map: LinkedHashMap<PlanUserEntity, InviteMemberStatus>) {
        statuses.value = map
        statusList.value = map.values.toList()
        invitable.value = map.values.any { it == InviteMemberStatus.Selected }
    }
}

/** Test tags of list rows. */
object AppiumTags {
    fun listItem(index: Int) = "list.item.$index"
}

/** A started plan's row: its name and readers. */
@Composable
fun startedPlanTile(onClick: () -> Unit, plan: StartedPlanEntity, modifier: Modifier = Modifier) =
    Column(modifier.fillMaxWidth().padding(vertical = 12.dp).noRippleClickable(onClick)) {
        Text(plan.plan.planName.orEmpty(), color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp)
        Text(String.format(LocalizedStrings.memberCountFormat, plan.userCount.toLong()), color = themeColor(R.attr.theme_neutral_05_color), fontSize = 13.sp)
    }

/** A plan reader's row with its choice mark. */
@Composable
fun ComposeWidgetsForMember(onClick: () -> Unit, status: InviteMemberStatus, user: PlanUserEntity) =
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp).tag("invitePlan.member.${user.userId}").noRippleClickable(onClick),
        verticalAlignment = Alignment.CenterVertically) {
        Text(user.nickname.ifEmpty { user.userId }, Modifier.weight(1f), color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp)
        Text(when (status) { InviteMemberStatus.AlreadyIn -> LocalizedStrings.alreadyInGroup; InviteMemberStatus.Selected -> "✓"; else -> "" },
            color = themeColor(R.attr.theme_neutral_05_color), fontSize = 14.sp)
    }

/** The page's main button, off while [isEnabled] is false. */
@Composable
fun commonButtonWithShareClick(buttonTitle: String, onClick: () -> Unit, modifier: Modifier = Modifier, isEnabled: Boolean = true) =
    Box(modifier.height(44.dp).background(themeColor(if (isEnabled) R.attr.theme_blue_06_color else R.attr.theme_neutral_07_color), RoundedCornerShape(8.dp))
        .noRippleClickable { if (isEnabled) onClick() }, contentAlignment = Alignment.Center) { Text(buttonTitle, color = Color.White, fontSize = 16.sp) }
