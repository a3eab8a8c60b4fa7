/*
 * Holds the state of a group detail screen as LiveData and fills it from local caches and network
 * syncs reached through ServiceLocator. A joining flag picks between two modes: while joining, the
 * group is fetched from the network and most loads and syncs are skipped; otherwise the group,
 * members, activities, announcement, feed preview and door lines are read from the cache on the
 * calling thread. The sync methods run network work through coroutineTask or viewModelScope and,
 * on success, call the matching load method again so the LiveData reflects the freshly stored
 * data. groupId, and setJoining where needed, must be set before anything is loaded, because every
 * read and sync uses them. Door line results are checked against a sync counter and the session
 * id, so late results from an earlier sync or an earlier session are dropped.
 */
package com.beltelix.app.wedevotebible.groups.detail

import app.core.ServiceLocator
import app.core.AppLogger
import app.core.LanguageUtils
import app.core.DoorLines
import app.core.ErrorStatus
import app.core.FeedFilter
import app.core.LanguageCodeResolver
import app.core.PracticeHelper
import app.core.RowMark
import app.core.Strings
import app.core.SyncResult
import app.core.ToastUtils
import app.core.ViewModelBase
import app.core.coroutineTask
import app.core.mapErrorStatus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityStatus
import com.beltelix.app.wedevotebible.model.GroupActivityType
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import com.beltelix.app.wedevotebible.model.GroupHubCounts
import com.beltelix.app.wedevotebible.model.GroupManageAction
import com.beltelix.app.wedevotebible.model.GroupRoleType
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PrayWallFace
import com.beltelix.app.wedevotebible.model.StartedPlanEntity

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads run synchronously and write LiveData.value directly, so public load and refresh methods
 * are expected on the main thread; coroutine callbacks return there through viewModelScope.
 */
class GroupDetailViewModel : ViewModelBase() {

    // 每次同步门线计数时递增，用于丢弃过期的计数结果
    private var syncCounter = 0
    /**
     * Each sync method returns at once while this is empty; set it before calling reloadGroup or
     * refreshAll.
     */
    var groupId = ""
    /**
     * Written only by onInviteUrlFetched after a user-initiated invite request, so it stays empty
     * until the invite dialog has been opened once.
     */
    var inviteUrl = ""
        private set
    /**
     * When empty, requestToJoinGroup asks to join by group id instead of by code.
     */
    var joinCode = ""
    /**
     * Passed alone to agreeInviteToGroup and as a one-element list to agreeRequestToJoinGroup.
     */
    var inviteId = ""

    private val _group = MutableLiveData<Group>()
    val group: LiveData<Group> get() = _group
    private val _memberAvatarUrls = MutableLiveData<List<String>>(emptyList())
    val memberAvatarUrls: LiveData<List<String>> get() = _memberAvatarUrls

    private val _isJoining = MutableLiveData<Boolean>(false)
    val isJoining: LiveData<Boolean> get() = _isJoining
    private val _hasUnreadItems = MutableLiveData<Boolean>(false)
    val hasUnreadItems: LiveData<Boolean> get() = _hasUnreadItems
    private val _memberCount = MutableLiveData<Int>(0)
    val memberCount: LiveData<Int> get() = _memberCount
    private val _hubState = MutableLiveData(DoorLines())
    val hubState: LiveData<DoorLines> get() = _hubState
    /**
     * Paired with the group id the counts were fetched for, so reloadDoorLines can ignore counts
     * left from a different group; for example, counts stored for "a" read as null once groupId is
     * "b".
     */
    private var groupHubCounts: Pair<String, GroupHubCounts>? = null
    private val _planItems = MutableLiveData<List<GroupActivity>>(arrayListOf())
    val planItems: LiveData<List<GroupActivity>> get() = _planItems
    private val _prayItems = MutableLiveData<List<GroupHubRow>>(emptyList())
    val prayItems: LiveData<List<GroupHubRow>> get() = _prayItems
    private val _finishedActivities = MutableLiveData<List<GroupActivity>>(emptyList())
    val finishedActivities: LiveData<List<GroupActivity>> get() = _finishedActivities
    private val _rowMarks = MutableLiveData<Map<String, RowMark>>(emptyMap())
    val rowMarks: LiveData<Map<String, RowMark>> get() = _rowMarks
    private val _announcement = MutableLiveData<GroupAnnouncement?>(null)
    val announcement: LiveData<GroupAnnouncement?> get() = _announcement
    private val _feedPreview = MutableLiveData<List<Feed>>(emptyList())
    val feedPreview: LiveData<List<Feed>> get() = _feedPreview
    private val _feedCount = MutableLiveData<Int>(0)
    val feedCount: LiveData<Int> get() = _feedCount
    private val _myRoleType = MutableLiveData(GroupRoleType.Unknown)
    val myRoleType: LiveData<GroupRoleType> get() = _myRoleType
    private val _inviteDialogVisible = MutableLiveData(false)
    val inviteDialogVisible: LiveData<Boolean> get() = _inviteDialogVisible
    private val _menuVisible = MutableLiveData(false)
    val menuVisible: LiveData<Boolean> get() = _menuVisible
    private val _shareSheetVisible = MutableLiveData(false)
    val shareSheetVisible: LiveData<Boolean> get() = _shareSheetVisible
    private val _qrCodeVisible = MutableLiveData(false)
    val qrCodeVisible: LiveData<Boolean> get() = _qrCodeVisible

    fun setShareSheetVisible(visible: Boolean) {
        _shareSheetVisible.value = visible
    }

    fun setInviteDialogVisible(visible: Boolean) {
        _inviteDialogVisible.value = visible
    }

    fun setMenuVisible(visible: Boolean) {
        _menuVisible.value = visible
    }

    fun setQrCodeVisible(visible: Boolean) {
        _qrCodeVisible.value = visible
    }

    /**
     * Must be set before reloadGroup, since it decides between a network fetch and a cache read,
     * and whether syncs run at all.
     */
    fun setJoining(isForJoining: Boolean) {
        _isJoining.value = isForJoining
    }

    fun reloadGroup() {
        getGroupById(groupId)
    }

    private fun getGroupById(groupId: String) {
        // A group being joined is not in the cache yet, so it is fetched over the network; this
        // path sets only the group, leaving role, member count and avatars at their previous
        // values.
        if (_isJoining.value == true) {
            coroutineTask(
                APP.appContext,
                viewModelScope,
                action = { ServiceLocator.groupBl.fetchGroup(groupId) },
                errorMsg = "Failed to fetch Group by Id $groupId",
                errorPosition = "GroupDetailViewModel",
                success = { group -> onGroupFetched(groupId, group) }
            )
            return
        }

        // The steps run in order inside one try, so if a later read throws, the earlier LiveData
        // values are already updated and the rest keep their old values.
        try {
            _group.value = ServiceLocator.groupBl.getGroupFromCache(groupId)
            // Falls back to Unknown when the group is not cached, which makes role-based checks
            // elsewhere fail closed.
            val rt = _group.value?.roleType ?: GroupRoleType.Unknown
            _myRoleType.value = rt
            _memberCount.value = ServiceLocator.groupBl.getMemberCount(groupId)
            _memberAvatarUrls.value = ServiceLocator.groupBl.getGroupMembers(groupId).map { it.avatarUrl }
        }
        catch (ex: Throwable) {
            AppLogger.error("Failed to get Group by Id $groupId", ex, "GroupDetailViewModel")
        }
    }

    private fun onGroupFetched(groupId: String, group: Group?) {
        // A null result keeps the previously shown group rather than clearing it.
        if (group != null) {
            _group.value = group
        }
        else {
            AppLogger.error("Fetched Group is NULL ; Group Id $groupId", position = "GroupDetailViewModel")
        }
    }

    /**
     * Only a click (inviteClicked true) shows an error toast on failure, and only then is a
     * fetched URL stored and the dialog opened; with false, a non-empty URL is not kept.
     */
    fun getGroupInviteUrl(inviteClicked: Boolean = false) {
        coroutineTask(
            APP.appContext,
            viewModelScope,
            action = { ServiceLocator.groupBl.getGroupInviteLink(groupId) },
            errorMsg = "Failed to get Group Invite Link by Id $groupId",
            errorPosition = "GroupDetailViewModel",
            showErrorToast = inviteClicked,
            success = { url -> onInviteUrlFetched(inviteClicked, url) }
        )
    }

    /**
     * Failures propagate to the suspending caller; nothing is caught here.
     */
    suspend fun agreeInviteToGroup() {
        ServiceLocator.groupBl.agreeInviteToGroup(inviteId)
    }

    suspend fun agreeRequestToJoinGroup() {
        ServiceLocator.groupBl.agreeRequestToJoinGroup(groupId, listOf(inviteId))
    }

    private fun onInviteUrlFetched(inviteClicked: Boolean, url: String) {
        // An empty URL is logged and neither the dialog nor inviteUrl changes, even after a click.
        if (url.isNotEmpty()) {
            if (inviteClicked) {
                inviteUrl = url
                setInviteDialogVisible(true)
            }
        }
        else {
            AppLogger.error("Fetched Group Invite Link is empty ; Group Id $groupId", position = "GroupDetailViewModel")
        }
    }

    fun refreshAll() {
        // In member mode this sets _group synchronously, so the loads below already see the
        // updated group and its isFullFeaturesEnabled flag.
        reloadGroup()
        // Compared with false, so a null flag would skip the loads as well; the flag starts as
        // false.
        if (_isJoining.value == false) {
            loadActivities()
            loadAnnouncement()
            loadFeedPreview()
            refreshUnreadItems()
            reloadDoorLines()
        }
    }

    fun refreshUnreadItems() {
        // Any positive count shows the unread marker; for example 0 gives false and 3 gives true.
        _hasUnreadItems.value = ServiceLocator.groupBl.countUnreadItems(groupId) > 0
    }

    /**
     * Starts two independent coroutines, one syncing the prayer wall and one fetching hub counts;
     * each reloads the door lines when it finishes, so the UI may update twice.
     */
    fun syncDoorLines() {
        if (groupId.isEmpty() || _isJoining.value == true) return
        val g = _group.value ?: return
        if (!g.isFullFeaturesEnabled) return

        // The session id and group id are captured before the IO work so results can be matched
        // against the state at call time.
        val sessionId = ServiceLocator.sessionStore.sessionId
        val gid = groupId
        // Only the hub count branch checks this: if the method is called twice, giving 1 and then
        // 2, counts from call 1 that arrive after call 2 started fail 1 != 2 and are discarded.
        val currentSync = ++syncCounter

        // 祷告墙同步完成后重新读取门线数据
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { ServiceLocator.syncBl.syncPrayerWall(gid) }
                // A session change during the sync, such as signing out, leaves the door lines
                // untouched.
                if (sessionId != ServiceLocator.sessionStore.sessionId) return@launch
                reloadDoorLines()
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Throwable) {
                AppLogger.error("Failed to sync prayer wall of Group $gid", ex, "GroupDetailViewModel")
            }
        }

        // 拉取群组中心计数，失败时保留上次的值
        viewModelScope.launch {
            try {
                val counts = withContext(Dispatchers.IO) { ServiceLocator.groupBl.getHubCounts(gid) }
                if (currentSync != syncCounter) return@launch
                if (sessionId != ServiceLocator.sessionStore.sessionId) return@launch
                // Stored only after both checks pass, so a failed or stale fetch leaves the last
                // accepted counts in place.
                groupHubCounts = gid to counts
                reloadDoorLines()
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Throwable) {
                AppLogger.error("Failed to fetch hub counts of Group $gid", ex, "GroupDetailViewModel")
            }
        }
    }

    private fun reloadDoorLines() {
        try {
            val g = _group.value
            // Groups without full features always show an empty DoorLines, which also clears
            // values left from earlier.
            if (g == null || !g.isFullFeaturesEnabled) {
                _hubState.value = DoorLines()
                return
            }
            val active = ServiceLocator.prayBl.getSubjects(groupId, PrayWallFace.Active)
            val lp = ServiceLocator.groupBl.countReflections(groupId, listOf(FeedType.Reflection), false, false)
            val isEnabled = ServiceLocator.sessionStore.isEnabled
            // Counts belonging to another group are treated as absent instead of being shown for
            // this one.
            val counts = groupHubCounts?.let { if (it.first == groupId) it.second else null }
            _hubState.value = GroupHubMappers.buildHubState(isEnabled, active, lp, counts)
        } catch (ex: Throwable) {
            AppLogger.error("Failed to read door lines of Group $groupId", ex, "GroupDetailViewModel")
        }
    }

    fun syncGroupActivities() {
        // Same guard as the other syncs: nothing happens without a group id or while joining.
        if (groupId.isEmpty() || _isJoining.value == true) return

        coroutineTask(
            APP.appContext,
            viewModelScope,
            action = { ServiceLocator.syncBl.fetchActivities(groupId, withActivities = true) },
            errorMsg = "Failed to sync Group Activities by Id $groupId",
            errorPosition = "GroupDetailViewModel",
            success = { result -> onActivitiesSynced(result) }
        )
    }

    private fun onActivitiesSynced(syncResult: SyncResult) {
        // An unsuccessful result leaves the activity lists as they were.
        if (syncResult.success) {
            loadActivities()
        }
    }

    fun syncGroupInfo() {
        if (groupId.isEmpty() || _isJoining.value == true) return

        // Both flags are captured before the network work, so the callback compares against the
        // state from before this sync.
        val fullFeatures = _group.value?.isFullFeaturesEnabled == true
        val canApprove = _group.value?.roleType?.canPerform(GroupManageAction.ApproveJoinRequest) == true

        coroutineTask(
            APP.appContext,
            viewModelScope,
            action = {
                coroutineScope {
                    // 有审批权限时并行同步群组列表，以更新待审批申请数
                    val groupList = async<Unit> {
                        // Without approval rights the parallel task finishes at once and adds no
                        // network call.
                        if (!canApprove) return@async
                        try {
                            ServiceLocator.syncBl.fetchGroupListWithRequests()
                        } catch (ex: CancellationException) {
                            throw ex
                        } catch (ex: Throwable) {
                            // A failed group list sync only logs a warning; it does not fail the
                            // activity fetch running beside it.
                            AppLogger.warn("Failed to sync group list for pending request count of Group $groupId", ex, "GroupDetailViewModel")
                        }
                    }
                    val result = ServiceLocator.syncBl.fetchActivities(
                        groupId,
                        full = true,
                        withActivities = true,
                        withHubCounts = fullFeatures,
                        withFeeds = fullFeatures
                    )
                    // Awaited before returning so the group list sync has finished by the time the
                    // success callback reloads the cache.
                    groupList.await()
                    result
                }
            },
            errorMsg = "Failed to sync Group info by Id $groupId",
            errorPosition = "GroupDetailViewModel",
            success = { result -> onGroupInfoSynced(fullFeatures, result) }
        )
    }

    private fun onGroupInfoSynced(wasFullFeatures: Boolean, result: SyncResult) {
        // The error toast is shown first, but the cached data is reloaded whatever the result.
        showNetworkError(result.errorInfo.error)
        refreshAll()
        // 同步前未启用完整功能时，门线数据尚未同步过，这里补一次
        if (!wasFullFeatures) {
            syncDoorLines()
        }
    }

    /**
     * A cached group means membership; this can only switch joining mode off, never back on.
     */
    fun checkGroupMembership() {
        try {
            if (ServiceLocator.groupBl.getGroupFromCache(groupId) != null)
                setJoining(false)
        }
        catch (ex: Throwable) {
            AppLogger.error("Failed to determine whether in Group by Id $groupId", ex, "GroupDetailViewModel")
        }
    }

    suspend fun ensureJoinedGroupSynced(): Boolean {
        // A group already in the cache returns true without any network call.
        if (ServiceLocator.groupBl.getGroupFromCache(groupId) != null) return true
        try {
            ServiceLocator.syncBl.fetchGroupList()
        }
        catch (ex: Throwable) {
            // Cancellation is rethrown; any other failure is logged and the method falls back to
            // checking the cache again.
            if (ex is CancellationException) throw ex
            AppLogger.error("Failed to sync group list after joining group $groupId", ex, "GroupDetailViewModel")
        }
        // False means the group is still absent from the cache after the list sync attempt.
        return ServiceLocator.groupBl.getGroupFromCache(groupId) != null
    }

    fun syncTodayPrayData() {
        // fetchTodayPray takes no group id, but the call is still skipped without one or while
        // joining.
        if (groupId.isEmpty() || _isJoining.value == true) return

        coroutineTask(
            APP.appContext,
            viewModelScope,
            action = { ServiceLocator.syncBl.fetchTodayPray() },
            errorMsg = "Failed to sync today pray data for Group $groupId",
            errorPosition = "GroupDetailViewModel",
            success = { result -> onPrayDataSynced(result) }
        )
    }

    private fun onPrayDataSynced(syncResult: SyncResult) {
        if (syncResult.success) loadActivities()
    }

    fun showNetworkError(error: Throwable?) {
        val lv = mapErrorStatus(error)
        // SUCCESS shows nothing, FAILED_NETWORK shows the no-connection message, and every other
        // status shows the server error message.
        if (lv != ErrorStatus.SUCCESS) ToastUtils.show(if (lv == ErrorStatus.FAILED_NETWORK) Strings.messageNoConnection else Strings.messageServerError, false)
    }

    suspend fun leaveGroup() {
        ServiceLocator.groupBl.leaveGroup(groupId)
    }

    /** 无加入码时按群组 id 申请加入（返回 null），否则按加入码加入。 */
    suspend fun requestToJoinGroup(): SyncResult? {
        if (joinCode.isEmpty()) {
            // When the group has not been loaded yet, approval is assumed to be needed.
            ServiceLocator.groupBl.requestToJoinGroup(groupId, _group.value?.needApproval ?: true)
            return null
        }
        return ServiceLocator.groupBl.joinGroupByCode(joinCode, _group.value?.needApproval ?: true)
    }

    fun loadActivities() {
        try {
            // A disabled session is handled like a missing group: pray rows and marks are cleared,
            // while the plan lists keep their previous values.
            val g = if (ServiceLocator.sessionStore.isEnabled) ServiceLocator.groupBl.getGroupFromCache(groupId) else null
            if (g == null) {
                _prayItems.value = emptyList()
                _rowMarks.value = emptyMap()
                return
            }

            val all = ServiceLocator.groupBl.getGroupActivities(groupId)

            // Only Plan activities land in either list: not Cancelled and not Finished counts as
            // ongoing, Cancelled or Finished counts as finished, and other activity types appear
            // in neither.
            val ongoing = all.filter {
                it.activityTypeEnum == GroupActivityType.Plan &&
                    it.activityStatusEnum != GroupActivityStatus.Cancelled &&
                    it.activityStatusEnum != GroupActivityStatus.Finished
            }
            _planItems.value = ongoing
            _finishedActivities.value = all.filter {
                it.activityTypeEnum == GroupActivityType.Plan &&
                    (it.activityStatusEnum == GroupActivityStatus.Cancelled ||
                        it.activityStatusEnum == GroupActivityStatus.Finished)
            }

            val lang = LanguageCodeResolver.normalizeLanguageCode(LanguageUtils.resolveLanguageCode())
            // Converts milliseconds to whole seconds; for example 12_345_678 ms gives 12_345.
            val now = System.currentTimeMillis() / 1000

            val pray = ServiceLocator.prayBl.getPractices(groupId, lang, now)
                .map { GroupHubRow.PrayRow(it, ServiceLocator.prayBl.getFrame(it.frameFamilyId, it.frameId, lang)) }
            val rows = GroupHubMappers.combineRows(pray, ongoing)

            // Passed as functions so the row mark builder can look up completion and started plans
            // per row id.
            val dailyDone: (String) -> Boolean = { pid ->
                PracticeHelper.isCompleted(ServiceLocator.prayBl.find(pid))
            }
            val findStartedPlan: (String) -> StartedPlanEntity? = { instId ->
                runCatching { ServiceLocator.planNavigatorRepo.find(PlanParticipantType.Group, instId) }.getOrNull()
            }

            val uid = ServiceLocator.sessionStore.sessionId
            // Marks are published before the rows, so an observer that reacts to the new rows and
            // reads rowMarks.value gets marks that match them.
            _rowMarks.value = GroupHubMappers.buildRowMarks(rows, dailyDone, uid, findStartedPlan)
            _prayItems.value = rows
        } catch (ex: Throwable) {
            AppLogger.error("Failed to get Group normal activity list by Group id $groupId", ex, "GroupDetailViewModel")
        }
    }

    fun loadAnnouncement() {
        try {
            // Reads _group.value, so it reflects the group as of the last reloadGroup; groups
            // without full features get null.
            _announcement.value = if (_group.value?.isFullFeaturesEnabled == true)
                ServiceLocator.groupBl.getPinnedAnnouncement(groupId) else null
        }
        catch (ex: Throwable) {
            AppLogger.error("Failed to get home announcement of Group $groupId", ex, "GroupDetailViewModel")
        }
    }

    /**
     * 读取最新三条动态摘要与动态总数；仅在群组启用完整功能时读取。
     */
    fun loadFeedPreview() {
        try {
            if (_group.value?.isFullFeaturesEnabled == true) {
                // Requests the three newest feeds in descending order under the current feed
                // filter; the count below uses the same filter, so the total matches the preview's
                // scope.
                _feedPreview.value = ServiceLocator.groupBl.getFeedsForActivity(
                    groupId, null, null, null, FeedFilter.current(), SortType.Desc, 3, null)
                _feedCount.value = ServiceLocator.groupBl.countGroupFeeds(groupId, FeedFilter.current())
            } else {
                // Both are reset so that a group losing full features does not keep showing its
                // old preview and count.
                _feedPreview.value = emptyList()
                _feedCount.value = 0
            }
        }
        catch (ex: Throwable) {
            AppLogger.error("Failed to get feed preview of Group $groupId", ex, "GroupDetailViewModel")
        }
    }

    companion object
}
