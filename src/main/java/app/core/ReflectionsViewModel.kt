/*
 * Holds the Compose and LiveData state for a reflections feed screen, scoped either to a whole
 * group or to an activity and session within it. loadFeeds pulls feeds synchronously from
 * ServiceLocator.groupBl, and syncReflections fetches remote data and then publishes or reloads
 * it. Group-level syncs run in viewModelScope on AppDispatchers.io. They share syncGeneration with
 * reset, so results from a superseded sync or from a session that has since changed are dropped.
 * Callers set groupId, activityId and sessionId, and call loadGroup, before loading.
 */
package app.core

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.Group
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReflectionsViewModel : ViewModelBase() {

    companion object {
        /**
         * True only for a group-level view (group id set, activity and session empty) of a
         * non-null group with full features enabled.
         */
        fun isGroupReflectionsView(
            group: Group?,
            groupId: String,
            activityId: String,
            sessionId: String,
        ): Boolean {
            return group != null &&
                    group.isFullFeaturesEnabled() &&
                    groupId.isNotEmpty() &&
                    activityId.isEmpty() &&
                    sessionId.isEmpty()
        }
    }

    private var syncJob: Job? = null
    /**
     * Bumped by reset and by each group sync; a result applies only while the generation it
     * captured still matches.
     */
    private var syncGeneration = 0

    /**
     * Receives the raw bundle after each group-level loadFeeds.
     */
    var onFeedsLoaded: ((GroupFeedBundle) -> Unit)? = null

    var group: Group? = null
        private set
    var groupId: String = ""
    var activityId: String = ""
    var sessionId: String = ""

    var isRefreshing by mutableStateOf(false)
    var syncState by mutableStateOf(ReflectionSyncState())
    var feedGroups by mutableStateOf<List<FeedSection>>(emptyList())
    var isSyncing by mutableStateOf(false)
        private set
    var isLoadingFeeds by mutableStateOf(false)
    var accessDenied by mutableStateOf(false)
        private set

    private val feedsState = MutableLiveData<List<Feed>>(mutableListOf())
    val feeds: LiveData<List<Feed>> = feedsState
    private val permittedState = MutableLiveData(false)
    val permitted: LiveData<Boolean> = permittedState

    fun isGroupReflectionsView(): Boolean =
        Companion.isGroupReflectionsView(group, groupId, activityId, sessionId)

    fun isGroupLevel(): Boolean =
        groupId.isNotEmpty() && activityId.isEmpty() && sessionId.isEmpty()

    fun loadGroup(groupId: String) {
        group = ServiceLocator.groupBl.getGroup(groupId)
    }

    fun reset() {
        // Incrementing first makes an in-flight result discard itself even if cancellation lands
        // late.
        syncGeneration += 1
        syncJob?.cancel()
        feedGroups = emptyList()
        feedsState.value = emptyList()
        syncState = ReflectionSyncState()
        isRefreshing = false
        accessDenied = false
        isLoadingFeeds = false
        isSyncing = false
    }

    fun loadFeeds() {
        if (isGroupLevel()) {
            // After a Denied outcome, group feeds stay empty until reset or a Synced result clears
            // the flag.
            if (accessDenied) return
            val bundle = ServiceLocator.groupBl.getGroupFeedBundle(groupId)
            feedGroups = GroupReflectionBrowse.buildSections(
                bundle.items,
                bundle.extras,
            )
            // Flattens the sections in order, so the LiveData list follows the section order.
            feedsState.value = buildList {
                feedGroups.forEach { addAll(it.feeds) }
            }
            onFeedsLoaded?.invoke(bundle)
        } else {
            feedsState.value =
                ServiceLocator.groupBl.getReflectionFeeds(groupId, activityId, sessionId, SortType.Desc)
        }
    }

    /**
     * Local feeds are shown first, then a sync starts, and the permission flag is re-read.
     */
    fun refresh(onGroupSynced: () -> Unit) {
        loadFeeds()
        syncReflections(onGroupSynced)
        updatePermitted()
    }

    fun syncGroupReflections(onGroupSynced: () -> Unit) {
        syncJob?.cancel()
        // Any older job still running now holds a stale generation, so isCurrent fails for it.
        val generation = ++syncGeneration
        isSyncing = true
        isLoadingFeeds = false
        val holderAtLaunch = ServiceLocator.currentSession()
        val sessionAtLaunch = holderAtLaunch.id

        // A result only applies while no newer sync started and the same session is active.
        fun isCurrent(): Boolean =
            generation == syncGeneration &&
                sessionAtLaunch == ServiceLocator.currentSession().id

        syncJob = viewModelScope.launch {
            try {
                val result = withContext(AppDispatchers.io) {
                    ServiceLocator.groupBl.syncGroupReflections(groupId)
                }
                // Throws if the job was cancelled during the IO call; the catch block's own
                // ensureActive rethrows it, so cancellation is never reported as a crash.
                coroutineContext.ensureActive()
                if (!isCurrent()) return@launch
                // Every outcome other than Synced, Denied included, leaves isLoadingFeeds true.
                isLoadingFeeds = result != SyncOutcome.Synced
                if (result == SyncOutcome.Denied) {
                    accessDenied = true
                    feedGroups = emptyList()
                    feedsState.value = emptyList()
                } else if (result == SyncOutcome.Synced) {
                    accessDenied = false
                    loadFeeds()
                    onGroupSynced()
                }
            } catch (e: Exception) {
                coroutineContext.ensureActive()
                CrashReporter.handleThrowable(e)
                if (isCurrent()) {
                    isLoadingFeeds = true
                }
            } finally {
                // Guarded so an older job finishing late cannot clear isSyncing for the newer sync
                // that replaced it.
                if (isCurrent()) {
                    isSyncing = false
                }
            }
        }
    }

    fun syncReflections(onGroupSynced: () -> Unit) {
        if (isGroupLevel()) {
            syncGroupReflections(onGroupSynced)
            return
        }
        // Captured without incrementing, so only reset or a group-level sync invalidates this
        // fetch's result.
        val generation = syncGeneration
        coroutineTask(
            APP.appContext,
            viewModelScope,
            {
                ServiceLocator.groupBl.fetchReflectionFeeds(
                    groupId,
                    activityId,
                    sessionId,
                    SortType.Desc,
                )
            },
            "Failed to fetch Session Reflection Feed List with " +
                "groupId = $groupId , activityId = $activityId , sessionId = $sessionId",
            "ReflectionsViewModel",
            onSuccess = { pair: Pair<List<Feed>, Boolean> ->
                if (generation == syncGeneration) {
                    onSyncResult(pair)
                }
            },
        )
    }

    private fun onSyncResult(pair: Pair<List<Feed>, Boolean>) {
        // A true flag publishes the fetched list directly; otherwise the feeds are reloaded
        // through loadFeeds.
        if (pair.second) {
            feedsState.value = pair.first
            return
        }
        loadFeeds()
    }

    fun updatePermitted() {
        val host = ServiceLocator.dataHost()
        permittedState.value = host.database().reflectionDao().isPermitted(groupId, activityId, sessionId)
    }

    suspend fun removeFeed(feed: Feed) {
        // Share-batch feeds are deleted by batch and group id, others by group and feed id; no
        // view-model state is changed here.
        if (PlanNavigator.isShareBatchFeed(feed)) {
            ServiceLocator.groupBl.deleteMyShareFeed(feed.shareBatchId, feed.groupId)
        } else {
            ServiceLocator.groupBl.deleteFeed(feed.groupId, feed.feedId)
        }
    }
}
