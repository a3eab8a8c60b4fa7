/*
 * Holds the screen state for one group prayer practice in a single StateFlow and fills it in
 * stages. openPractice sets the practice and group, then calls refresh. refresh shows locally
 * stored data first, then syncs and loads the remote detail. For full-feature groups it then
 * starts the timeline from page 1. Timeline pages collect in a private list, which is rebuilt into
 * display items after each page or detail update. Background steps check that the page scope is
 * still current, and mostly that the practice id is unchanged, before writing state, so late
 * results for an earlier practice are dropped.
 */
package app.core

import android.content.Context
import com.beltelix.app.wedevotebible.model.PrayPracticeTimelineDayEntity
import com.beltelix.app.wedevotebible.model.PrayJoinSource
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class GroupPrayerPracticeViewModel : GroupPageViewModel() {
    private val _state = MutableStateFlow(PracticeUiState())
    val state: StateFlow<PracticeUiState> = _state.asStateFlow()

    /**
     * Days from every timeline page loaded since the last page-1 load. The list is kept outside
     * the StateFlow and copied with toList before display items are built.
     */
    private val timelineDays = mutableListOf<PrayPracticeTimelineDayEntity>()
    private var timelineLoaded = false
    /**
     * Set only from a page-1 result and passed to the timeline builder on every rebuild.
     */
    private var knownSinceSeconds = 0L

    var practiceId: String = ""
        private set
    private var refreshJob: Job? = null
    private var timelineJob: Job? = null

    /**
     * Drops the collected timeline and its page-1 data together with the UI state, so a newly
     * opened practice never shows days from the previous one.
     */
    override fun onStateReset() {
        _state.value = PracticeUiState(isRefreshing = false)
        timelineDays.clear()
        timelineLoaded = false
        knownSinceSeconds = 0L
    }

    override fun onPageReady() {
        _state.update { it.copy(isRefreshing = false, isTimelineLoading = false) }
    }

    fun openPractice(groupId: String, practiceId: String) {
        // Only a different id triggers reset(). Reopening the same practice keeps the current
        // state and just refreshes.
        if (this.practiceId != practiceId) reset()
        this.practiceId = practiceId
        setGroup(groupId)
        refresh()
    }

    /** Loads the current timeline page when more pages are available or the timeline is stale. */
    fun refreshIfNeeded() {
        if (_state.value.timelineHasMore || _state.value.timelineStale) {
            loadTimeline(_state.value.timelinePage)
        }
    }

    fun joinGroup(context: Context) {
        val scope = pageScope(false) ?: return
        val id = practiceId
        // Ignores the call while a join is running or when the state does not allow joining.
        if (_state.value.joining || !_state.value.canJoin) return
        write(
            scope,
            onSuccess = {
                _state.update { it.afterJoin() }
                refresh()
            },
            onFailure = { err ->
                if (err is ApiException && err.code == 2082) {
                    refresh()
                }
            },
        ) {
            ServiceLocator.prayStore().joinPractice(id, PrayJoinSource.GroupPage)
        }
    }

    fun endRound(context: Context) {
        val scope = pageScope(false) ?: return
        val id = practiceId
        // The end action runs only when the menu action for this practice is EndGroupPrayer.
        val show = _state.value.menuActionFor(id) is PracticeGroup.EndGroupPrayer
        if (!show) return
        write(
            scope,
            onSuccess = {
                setLoading(false)
                refresh()
            },
        ) {
            // Prepares the end request and passes its result straight to finishEndPractice inside
            // the same write block.
            ServiceLocator.prayStore().let { it.finishEndPractice(it.prepareEndPractice(id)) }
        }
    }

    fun loadTimeline(page: Int) {
        // A load already in flight blocks new ones until its finally block clears this flag.
        if (_state.value.isTimelineLoading) return
        val isFullFeatures = ServiceLocator.groupBl.getGroup(group)?.isFullFeaturesEnabled() == true
        if (!isFullFeatures) return

        val scope = pageScope() ?: return
        val id = practiceId
        // The requested page is recorded before the request starts.
        _state.update {
            it.copy(
                timelinePage = page,
                isTimelineLoading = true,
                timelineError = false,
            )
        }
        timelineJob = launchPage(scope) {
            try {
                val result = withContext(Dispatchers.IO) {
                    ServiceLocator.prayStore().getPracticeTimelinePage(id, page, 60)
                }
                // Drops the result if the page scope changed or another practice was opened while
                // the request ran.
                if (!isCurrent(scope) || practiceId != id) return@launchPage
                // Page 1 replaces the collected days and knownSinceSeconds, while later pages
                // append. For example, a refresh that reloads page 1 discards days from pages 1
                // and 2 loaded earlier.
                if (page == 1) {
                    timelineDays.clear()
                    knownSinceSeconds = result.knownSinceSeconds
                }
                timelineDays.addAll(result.days)
                timelineLoaded = true
                // The next page is the returned page plus one. After page 1 with hasMore true,
                // timelinePage becomes 2 and loadMoreTimeline asks for page 2.
                _state.update {
                    it.copy(
                        timelineHasMore = result.hasMore,
                        timelinePage = result.page + 1,
                    )
                }
                updateDisplayItems()
            } catch (e: Exception) {
                // Throws if this job was cancelled, for example by refresh(), so a cancelled load
                // is not shown as a timeline error.
                coroutineContext.ensureActive()
                if (isCurrent(scope)) {
                    _state.update { it.copy(timelineError = true) }
                }
                throw e
            } finally {
                // Runs on success, error and cancellation, so the loading flag cannot stay set and
                // block later loads.
                if (isCurrent(scope)) {
                    _state.update { it.copy(isTimelineLoading = false) }
                }
            }
        }
    }

    private fun updateDisplayItems() {
        val isFullFeatures = ServiceLocator.groupBl.getGroup(group)?.isFullFeaturesEnabled() == true
        if (!isFullFeatures) return
        val snap = _state.value
        val items = PrayFeedBuilder.buildTimeline(
            loadedDays = timelineDays.toList(),
            startTime = snap.startTime,
            endTime = snap.endTime,
            closedTime = snap.closedTime,
            nowSeconds = System.currentTimeMillis() / 1000,
            timezoneOffsetMinutes = snap.detail?.timezoneOffset ?: snap.practice?.timezoneOffset,
            timelineHasMore = if (timelineLoaded) snap.timelineHasMore else null,
            knownSinceSeconds = knownSinceSeconds,
        )
        _state.update { it.copy(timelineItems = items) }
    }

    fun setLoading(visible: Boolean) {
        _state.update { it.copy(isLoading = visible) }
    }

    fun refresh() {
        if (practiceId.isEmpty()) return
        val scope = pageScope(false) ?: return
        val id = practiceId
        // Cancelling both jobs keeps an older refresh or timeline page from writing over the new
        // results.
        refreshJob?.cancel()
        timelineJob?.cancel()
        _state.update { it.startRefreshing() }

        refreshJob = launchPage(scope) {
            try {
                val local = withContext(Dispatchers.IO) {
                    val repo = ServiceLocator.prayStore()
                    val group = ServiceLocator.groupBl.getGroup(scope.group)
                    val cached = repo.getPractice(id)
                    val groupPractice = repo.getGroupPractice(scope.group, id, currentUserId(), System.currentTimeMillis() / 1000)
                    val frameFamilyId = cached?.frameFamilyId ?: groupPractice?.frameFamilyId
                    // The frame family is tried first, then the single frame by id.
                    val localFrame = repo.getFrameFamily(frameFamilyId ?: "", currentUserId())
                        ?: repo.getFrame(cached?.frameId ?: groupPractice?.frameId ?: "")
                    val localMembers = repo.listPracticeMembers(id)
                    val localUsers = repo.listPracticeUsers(id)
                    PracticeUiState(
                        isRefreshing = false,
                        practice = cached,
                        groupPractice = groupPractice,
                        frame = localFrame,
                        members = localMembers,
                        users = localUsers,
                        groupName = group?.groupName.orEmpty(),
                        isFullFeatures = group?.isFullFeaturesEnabled() == true,
                    )
                }
                if (!isCurrent(scope) || practiceId != id) return@launchPage
                // Merges the stored snapshot into the current state, so cached data can show
                // before the network steps finish.
                _state.update { current -> current.mergeLocal(local) }

                withContext(Dispatchers.IO) {
                    val sync = ServiceLocator.prayWallSyncService()
                    // A sync error is thrown into the catch below, which sets hasError and skips
                    // the remaining steps.
                    sync.syncCurrentUser(currentUserId()).error?.let { throw it }
                    sync.syncPractice(id).error?.let { throw it }
                }

                val remote = withContext(Dispatchers.IO) {
                    ServiceLocator.prayStore().getGroupPracticeDetail(id, currentUserId())
                } ?: return@launchPage
                if (!isCurrent(scope) || practiceId != id) return@launchPage
                // A detail that belongs to another group is ignored.
                if (remote.groupId != scope.group) return@launchPage

                // Members, frame and users are read again because the sync may have changed them.
                val (members, remoteFrame, remoteUsers) = withContext(Dispatchers.IO) {
                    val repo = ServiceLocator.prayStore()
                    Triple(
                        repo.listPracticeMembers(id),
                        repo.getFrameFamily(remote.frameFamilyId, currentUserId())
                            ?: repo.getFrame(remote.frameId),
                        repo.listPracticeUsers(id),
                    )
                }
                if (!isCurrent(scope)) return@launchPage
                release(scope)

                // Users from the detail are preferred. The stored list is used only when that list
                // is empty.
                val users = remote.practicedTodayUsers.ifEmpty { remoteUsers }
                _state.update {
                    it.copy(
                        isRefreshing = false,
                        hasError = false,
                        detail = remote,
                        frame = remoteFrame,
                        members = members,
                        users = users,
                    )
                }

                updateDisplayItems()
                // The timeline restarts at page 1, so the collected days are replaced rather than
                // extended.
                if (ServiceLocator.groupBl.getGroup(scope.group)?.isFullFeaturesEnabled() == true) {
                    loadTimeline(1)
                }
            } catch (e: Exception) {
                // A cancelled refresh throws here and never sets hasError. Only a failure for the
                // still-open practice is shown.
                coroutineContext.ensureActive()
                if (isCurrent(scope) && practiceId == id) {
                    _state.update { it.copy(hasError = true) }
                }
                throw e
            }
        }
    }

    /** Refreshes unless a refresh is already running. */
    fun refreshIfIdle() {
        // A null job, or one that has finished or been cancelled, lets the refresh start.
        if (refreshJob?.isActive == true) return
        refresh()
    }

    fun reload() {
        refresh()
    }

    /**
     * Continues from the next page recorded by the last successful load.
     */
    fun loadMoreTimeline() = loadTimeline(_state.value.timelinePage)

    fun setMenuVisible(visible: Boolean) = _state.update { it.copy(isMenuVisible = visible) }

    private fun currentUserId(): String {
        return LanguageCodeResolver.normalizeLanguageCode(LanguageUtils.resolveLanguageCode())
    }
}
