package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.groups.detail.GroupHubRow
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityStatus
import com.beltelix.app.wedevotebible.model.GroupActivityType
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import com.beltelix.app.wedevotebible.model.GroupCardTodo
import com.beltelix.app.wedevotebible.model.GroupCardTodoType
import com.beltelix.app.wedevotebible.model.GroupManageAction
import com.beltelix.app.wedevotebible.model.GroupRoleType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The group page's state (GroupDetailActivity): the group from the groups store, its members, activities, announcement and pending requests. */
class GroupHomeViewModel : ViewModel() {
    var groupId = ""
        private set
    var invitationId = ""
    var groupInviteUrl = ""
        private set
    val inviteCode: String get() = groupId

    val group = MutableLiveData<Group?>(null)
    val memberAvatars = MutableLiveData<List<String>>(emptyList())
    val isJoining = MutableLiveData(false)
    val pendingCount = MutableLiveData(0)
    val requestCount = MutableLiveData(0)
    val progress = MutableLiveData(GroupProgress())
    val activities = MutableLiveData<ArrayList<GroupActivity>>(ArrayList())
    val homeItems = MutableLiveData<List<GroupActivity>>(emptyList())
    val groupActions = MutableLiveData<Map<GroupCardTodoType, GroupAction>>(emptyMap())
    val roleType = MutableLiveData(GroupRoleType.Unknown)
    val announcement = MutableLiveData<GroupAnnouncement?>(null)
    val feeds = MutableLiveData<List<Feed>>(emptyList())
    val isRefreshing: LiveData<Boolean> = MutableLiveData(false)
    val shareSheetShown = MutableLiveData(false)
    val qrCodeSheetShown = MutableLiveData(false)
    val manageTipShown = MutableLiveData(false)
    val composeSheetShown = MutableLiveData(false)
    /** The practices page (GroupPracticesActivity): running prayer practices and plans, the ended plans, the practices' pending actions. */
    val practiceItems = MutableLiveData<List<GroupHubRow>>(emptyList())
    val planActivities = MutableLiveData<List<GroupActivity>>(emptyList())
    val practiceActions = MutableLiveData<Map<String, GroupAction>>(emptyMap())

    private val store get() = ServiceLocator.groupBl

    fun setGroupId(id: String) { groupId = id }
    fun setMessageId(id: String) { invitationId = id }
    fun setGroupInviteUrl(url: String) { groupInviteUrl = url }
    fun setJoining(joining: Boolean) { isJoining.value = joining }
    fun setShareSheetShown(shown: Boolean) { shareSheetShown.value = shown }
    fun setQrCodeSheetShown(shown: Boolean) { qrCodeSheetShown.value = shown }
    fun setManageTipShown(shown: Boolean) { manageTipShown.value = shown }
    fun setComposeSheetShown(shown: Boolean) { composeSheetShown.value = shown }

    /** Reads the group; [openInvite] then opens the invite sheet (the menu's invite item). */
    fun loadGroup(openInvite: Boolean = false) {
        val g = store.getGroup(groupId)
        group.value = g
        roleType.value = g?.roleType ?: GroupRoleType.Unknown
        refreshMembers()
        refreshGroupActions()
        refreshActivities()
        if (openInvite && g != null) setShareSheetShown(true)
    }

    /** The group as one who has not joined sees it: name and member count only. */
    fun loadJoinPreview() {
        group.value = store.fetchGroupById(groupId)
    }

    fun refreshMembers() {
        if (isJoining.value == true) return
        memberAvatars.value = store.getGroupMembers(groupId).map { it.avatarUrl }
        // Read afresh (name, avatar, member count): the page shows an edit made on the screens it opened.
        store.getGroup(groupId)?.let { group.value = it }
    }

    fun refreshActivities() {
        if (isJoining.value == true) return
        val all = ArrayList(store.getGroupActivities(groupId))
        activities.value = all
        // The prayer practices among the activities are counted with the practices below.
        val running = all.filter { it.activityTypeEnum != GroupActivityType.Pray && it.activityStatusEnum != GroupActivityStatus.Cancelled && it.activityStatusEnum != GroupActivityStatus.Finished }
        homeItems.value = running
        val practices = ServiceLocator.prayStore().listGroupPractices(groupId, LanguageUtils.resolveLanguageCode(), System.currentTimeMillis() / 1000)
        progress.value = GroupProgress(running.count { it.isActivityJoined } + practices.count { it.isJoined }, running.size + practices.size)
    }

    /** Requests to join wait for an owner or admin, who sees them as the page's pending action. */
    fun refreshGroupActions() {
        val canApprove = group.value?.roleType?.canPerform(GroupManageAction.ApproveJoinRequest) == true
        val count = if (canApprove) store.requests(groupId).size else 0
        pendingCount.value = count
        requestCount.value = if (canApprove) store.verificationMessages().count { it.groupId == groupId } else 0
        groupActions.value = if (count > 0) mapOf(GroupCardTodoType.PendingRequests to GroupAction(groupId, GroupCardTodo(GroupCardTodoType.PendingRequests, count, "", ""))) else emptyMap()
    }

    fun refreshAnnouncement() {
        if (isJoining.value == true) return
        announcement.value = store.getAnnouncements(groupId).firstOrNull()
    }

    /** The group's newest posts (a page, as the feeds list reads them) from the groups store. */
    fun refreshFeeds() {
        feeds.value = store.fetchFeedsPage(groupId, null, null, null, PlanNavigator.PLAN_FEED_TYPE_FILTER, SortType.Desc, 20, null, false)
    }

    fun refreshPrayers() = refreshActivities()

    fun refreshAll() {
        loadGroup()
        refreshPractices()
    }

    /** Reads the group's practices again as the group's sync (GroupBl.syncGroup) and the prayer sync keep them. */
    fun syncGroupActivities() = refreshPractices()

    fun syncTodayPrayData() = refreshPractices()

    fun refreshPendingActions() = refreshGroupActions()

    /** The group's prayer practices that have not ended and its running plans; the plans that ended or were cancelled. */
    fun refreshPractices() {
        if (isJoining.value == true) return
        val plans = store.getGroupActivities(groupId).filter { it.activityTypeEnum == GroupActivityType.Plan }
        val ended = { a: GroupActivity -> a.activityStatusEnum == GroupActivityStatus.Cancelled || a.activityStatusEnum == GroupActivityStatus.Finished }
        val pray = ServiceLocator.prayStore().listGroupPractices(groupId, LanguageUtils.resolveLanguageCode(), System.currentTimeMillis() / 1000)
        practiceItems.value = pray.map { GroupHubRow.Pray(it, "") } + plans.filterNot(ended).map { GroupHubRow.Plan(it) }
        planActivities.value = plans.filter(ended)
    }

    suspend fun requestToJoin() = store.requestToJoinGroup(groupId, group.value?.getNeedApproval() ?: true)

    /** True once the signed-in user is a member of the group. */
    suspend fun syncJoinedGroup(): Boolean =
        (store.getGroup(groupId)?.roleType ?: GroupRoleType.Unknown != GroupRoleType.Unknown).also { if (it) withContext(Dispatchers.Main) { loadGroup() } }

    suspend fun agreeInvite() = store.requestToJoinGroup(groupId, false)

    suspend fun declineInvite() = Unit

    suspend fun quitGroup() = store.leaveGroup(groupId)
}

/** The group's running activities and prayer practices the signed-in user has joined, of all running ones. */
data class GroupProgress(val joined: Int = 0, val total: Int = 0)
