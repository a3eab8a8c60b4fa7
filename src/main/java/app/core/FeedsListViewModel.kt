/*
 * Keeps a group's feed list, its running joined-plan activities and its active announcement as
 * LiveData for a screen. loadFeeds, loadActivities and loadAnnouncement read local data straight
 * into the LiveData. syncFeeds and syncAnnouncement run a group sync through CoroutineUtils and
 * reload the matching data when the sync completes. Paging starts from the newest feed and
 * continues from nextCursor. After onFeedAdded, pendingLimit makes the next reload ask for one
 * more item than is shown. groupId must be set before loading; while it is empty, the announcement
 * and activity loads produce empty values.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import java.util.ArrayList
import java.util.Locale

/**
 * Feed source that can be replaced through the constructor. The default asks groupBl for a
 * descending page of the given feed types and passes firstPageCursor through as the page cursor.
 */
class FeedsListViewModel(
    private val fetchFeeds: (
        groupId: String,
        feedTypes: List<FeedType>,
        limit: Int,
        firstPageCursor: Long?,
    ) -> List<Feed> =
        { groupId, feedTypes, limit, firstPageCursor ->
            ServiceLocator.groupBl.fetchFeedsPage(
                groupId,
                null,
                null,
                null,
                feedTypes,
                SortType.Desc,
                limit,
                firstPageCursor,
                false,
            )
        },
) : ViewModel() {
    // Order value of the last loaded feed, used as the cursor by loadMoreFeeds; it is null while
    // the last full load returned nothing.
    private var nextCursor: Long? = null
    // Set by every load; loadMoreFeeds does nothing once it is false.
    var hasMore: Boolean = true
        private set
    // Minimum size the next full reload must request. onFeedAdded raises it, and it is cleared
    // once a reload returns at least that many feeds.
    private var pendingLimit: Int? = null
    var groupId: String = ""
    private val mutableFeeds = MutableLiveData<List<Feed>>(ArrayList())
    val feeds: LiveData<List<Feed>> = mutableFeeds
    private val mutableActivities = MutableLiveData<List<PlanFeedItem>>(emptyList())
    val activities: LiveData<List<PlanFeedItem>> = mutableActivities
    private val mutableAnnouncement = MutableLiveData<GroupAnnouncement?>(null)
    val announcement: LiveData<GroupAnnouncement?> = mutableAnnouncement
    var group: Group? = null
        private set
    // Re-entry guard for loadMoreFeeds, true only while a page fetch runs.
    var loading: Boolean = false

    // Local feeds and the local announcement are shown first; the two syncs refresh them again
    // when they complete.
    fun refreshAll() {
        loadFeeds()
        syncFeeds()
        loadAnnouncement()
        syncAnnouncement()
    }

    fun loadFeeds(limit: Int? = null) {
        // Reloads from the newest feed using the current list size, so a refresh keeps as many
        // items as were paged in. An unset or empty list falls back to MAX_LIST_SIZE.
        val baseLimit = mutableFeeds.value
            ?.size
            ?.takeIf { it > 0 }
            ?: MAX_LIST_SIZE
        val requestedLimit = limit ?: baseLimit
        // Example: with 35 feeds shown and pendingLimit 36, the request is for 36.
        val requestLimit = maxOf(requestedLimit, pendingLimit ?: 0)
        val data =
            fetchFeeds(
                groupId,
                PlanNavigator.PLAN_FEED_TYPE_FILTER,
                requestLimit,
                null,
            )
        mutableFeeds.value = data
        nextCursor = data.lastOrNull()?.order
        // A request of exactly MAX_LIST_SIZE counts as having more whenever it returns anything,
        // so a short first page still allows one loadMoreFeeds call. Any other request needs a
        // full result: asking for 36 and getting 30 sets false.
        hasMore = if (requestLimit == MAX_LIST_SIZE) {
            data.isNotEmpty()
        } else {
            data.size >= requestLimit
        }
        // The pending limit stays until a reload actually delivers that many items, so reloads
        // keep asking for the extra feed until a sync brings it in.
        pendingLimit?.let { limitValue ->
            if (data.size >= limitValue) {
                pendingLimit = null
            }
        }
        // Activities are refreshed with every full feed reload.
        loadActivities()
    }

    fun loadMoreFeeds() {
        if (loading || !hasMore) return
        // A null cursor means nothing has been loaded yet or the last load was empty, so there is
        // no page to continue from.
        val cursor = nextCursor ?: return
        loading = true
        val nextPage = fetchFeeds(
            groupId,
            PlanNavigator.PLAN_FEED_TYPE_FILTER,
            MAX_LIST_SIZE,
            cursor,
        )
        val currentFeeds = mutableFeeds.value
        val merged =
            if (currentFeeds == null) {
                nextPage
            } else {
                // Appends the next page after the feeds already shown.
                currentFeeds + nextPage
            }
        mutableFeeds.value = merged
        // An empty page ends paging; otherwise the cursor moves to the last feed of this page.
        if (nextPage.isNotEmpty()) {
            nextCursor = nextPage.last().order
            hasMore = true
        } else {
            hasMore = false
        }
        loading = false
    }

    fun onFeedAdded() {
        val currentSize = mutableFeeds.value?.size ?: 0
        // Example: with 20 feeds shown and no pending limit, this gives 21, so the reload after
        // syncFeeds can include the new feed without dropping one already shown.
        val desired = maxOf(currentSize + 1, pendingLimit ?: 0)
        pendingLimit = desired
        loadAnnouncement()
        syncFeeds()
    }

    fun syncAnnouncement() {
        val currentGroupId = groupId
        // With no group there is nothing to sync, so the announcement is cleared instead.
        if (currentGroupId.isEmpty()) {
            mutableAnnouncement.postValue(null)
            return
        }
        // The task reads groupId when it runs, while the error message uses the value captured at
        // call time.
        CoroutineUtils.coroutineTaskWithDefaults<SyncResult>(
            APP.getContext(),
            viewModelScope,
            taskToExecute = {
                val cloudSync = ServiceLocator.groupBl
                cloudSync.syncGroup(groupId, fetchAnnouncements = true)
            },
            errorMessage = "Failed to sync group announcement with groupId = $currentGroupId",
            onCompleteAction = { syncResult -> onAnnouncementSynced(syncResult) },
            tag = "FeedsListViewModel",
        )
    }

    fun syncFeeds() {
        val currentGroupId = groupId
        // Syncs tasks, feeds and feed collections for the group; onFeedsSynced then chooses
        // between a full feed reload and an activities-only refresh.
        CoroutineUtils.coroutineTaskWithDefaults<SyncResult>(
            APP.getContext(),
            viewModelScope,
            taskToExecute = {
                val cloudSync = ServiceLocator.groupBl
                cloudSync.syncGroup(groupId, fetchTasks = true, fetchFeeds = true, fetchFeedCollections = true)
            },
            errorMessage = "Failed to sync Group Feeds with groupId = $currentGroupId",
            onCompleteAction = { syncResult -> onFeedsSynced(syncResult) },
            tag = "FeedsListViewModel",
        )
    }

    // The announcement is posted, so observers get it once the main thread handles the post.
    fun loadAnnouncement() {
        val gId = groupId
        if (gId.isEmpty()) {
            mutableAnnouncement.postValue(null)
            return
        }
        val activeAnnouncement = ServiceLocator.groupBl.getActiveAnnouncement(gId)
        mutableAnnouncement.postValue(activeAnnouncement)
    }

    // Only fills group; it leaves the groupId used by the loaders unchanged.
    fun loadGroup(groupId: String) {
        group = ServiceLocator.groupBl.getGroup(groupId)
    }

    suspend fun hideAnnouncement(announcement: GroupAnnouncement) {
        ServiceLocator.groupBl.hideAnnouncement(announcement.announcementId)
    }

    // The empty case is set synchronously, but the results below are posted, so they reach
    // observers later.
    fun loadActivities() {
        val currentGroupId = groupId
        if (currentGroupId.isEmpty()) {
            mutableActivities.value = emptyList()
            return
        }
        val coreDb = ServiceLocator.groupBl
        val activeActivities =
            coreDb.getGroupActivities(currentGroupId)
                .filter { it.isRunningJoinedPlan() }
        if (activeActivities.isEmpty()) {
            mutableActivities.postValue(emptyList())
            return
        }
        mutableActivities.postValue(
            activeActivities.map { it.toActivityItem() },
        )
    }

    private fun onFeedsSynced(syncResult: SyncResult) {
        // The third flag is true when the list is null or empty, so a first sync can fill a blank
        // screen. How the three flags combine is decided by shouldReloadFeeds.
        val shouldReload = shouldReloadFeeds(
            syncResult.hasChanges(),
            pendingLimit != null,
            mutableFeeds.value?.isEmpty() != false,
        )
        if (shouldReload) {
            loadFeeds()
        } else {
            loadActivities()
        }
    }

    // Only joined plan activities in Running status become feed items.
    fun GroupActivity.isRunningJoinedPlan(): Boolean =
        activityTypeEnum == GroupActivityType.Plan &&
            isActivityJoined &&
            activityStatusEnum == GroupActivityStatus.Running

    // Builds one card from the group's started plan: day text with today's date, whether every
    // detail of the current day is finished, and at most AVATAR_PREVIEW_LIMIT avatars.
    fun GroupActivity.toActivityItem(): PlanFeedItem {
        val plan =
            ServiceLocator.groupPlanBl
                .getStartedPlan(PlanParticipantType.Group, activityId)
        val progress =
            buildDayText(
                dayId = plan.currentDayId,
                dateText = DateUtil.formatDate(System.currentTimeMillis()),
            )
        val completedCount = activityCompletedCount
        val userCompleted = isPlanCompleted(plan)
        val avatarUrls =
            activityUserPhotoUrlList
                .take(AVATAR_PREVIEW_LIMIT)
        // Example: 10 completions with 6 avatars shown gives 4 extra; 3 completions with 6 avatars
        // shown floors at 0.
        val extraAvatars =
            (completedCount - avatarUrls.size).coerceAtLeast(0)
        return PlanFeedItem(
            activityId = activityId,
            title = activityName,
            daySubtitle =
                progress,
            description =
                buildCompletionText(
                    totalCompleted = completedCount,
                    userCompleted = userCompleted,
                ),
            coverUrl = activitySquareAvatarUrl,
            userCompletedToday = userCompleted,
            avatarUrls = avatarUrls,
            overflowCount = extraAvatars,
        )
    }

    // dayId is shown plus one, so day 0 renders as 1. Locale.US fixes the digits, and an empty
    // dateText leaves off the " · " suffix.
    fun buildDayText(
        dayId: Int,
        dateText: String,
    ): String =
        String.format(
            Locale.US,
            LocalizedStrings.planStartedDays,
            dayId + 1,
        ) +
            if (dateText.isNotEmpty()) {
                " · $dateText"
            } else {
                ""
            }

    fun buildCompletionText(
        totalCompleted: Int,
        userCompleted: Boolean,
    ): String {
        // Examples: 0 completed and not the user gives the no-one message; 0 or 1 completed
        // including the user gives the you message; 5 including the user formats 4 others; 5
        // without the user formats 5.
        if (totalCompleted <= 0 && !userCompleted) {
            return LocalizedStrings.noOneCompletedReadingMessage
        }
        if (userCompleted) {
            if (totalCompleted <= 1) {
                return Strings.youCompleteReadingMessage
            }
            val others = totalCompleted - 1
            return String.format(
                Locale.US,
                Strings.othersCompleteReadingMessage,
                others,
            )
        }
        return String.format(
            Locale.US,
            LocalizedStrings.othersCompleteReading,
            totalCompleted,
        )
    }

    // The result is ignored; any finished sync reloads the announcement.
    private fun onAnnouncementSynced(
        @Suppress("UNUSED_PARAMETER") syncResult: SyncResult,
    ) {
        loadAnnouncement()
    }

    // Looks up the details of the plan instance's current day; a missing instance id counts as not
    // completed.
    fun isPlanCompleted(plan: StartedPlanEntity): Boolean {
        val planInstanceId = plan.instanceId
        if (planInstanceId.isNullOrEmpty()) return false
        val details =
            ServiceLocator.groupPlanBl
                .getPlanDetails(PlanParticipantType.Group, planInstanceId, plan.currentDayId)
        // Checked first because all() on an empty list is true, which would report completion with
        // nothing to finish.
        if (details.isEmpty()) return false
        return details.all { it.finished }
    }

    // Share-batch feeds are deleted as a whole batch by shareBatchId and every other feed by its
    // own id. The LiveData list is not updated here.
    suspend fun removeFeed(feed: Feed) {
        if (PlanNavigator.isShareBatchFeed(feed)) {
            val coreDb = ServiceLocator.groupBl
            coreDb.deleteShareBatchFeeds(feed.shareBatchId, feed.groupId)
        } else {
            val coreDb = ServiceLocator.groupBl
            coreDb.deleteFeed(feed.groupId, feed.feedId)
        }
    }
    companion object {
        /**
         * Page size and first-load size; a request of exactly this size also changes how loadFeeds
         * judges hasMore.
         */
        private const val MAX_LIST_SIZE = 20
        /**
         * Caps the avatar URLs shown on each activity card.
         */
        private const val AVATAR_PREVIEW_LIMIT = 6
    }
}
