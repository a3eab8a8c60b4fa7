/*
 * Holds the filters for a group feed search and loads feeds and replies for searchQuery off the
 * main thread. Changing content type, status or time filter clears the results and starts a new
 * load through resetAndReload, and loadMoreIfNeeded asks for a further page. Each load records the
 * current requestId, and its results, error flag, history state and loading flag are written only
 * while that id is still current, so a load replaced by a later one changes nothing. No load
 * starts while isDefaultFilter is true, while searchQuery is empty or while no user is logged in.
 */
package app.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.GroupFeedHistoryState
import com.beltelix.app.wedevotebible.model.MyGroupReply
import java.time.ZonedDateTime
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedsFilterViewModel : ViewModelBase() {
    /**
     * Not observable state: changing it does not start a load by itself.
     */
    var searchQuery: String = ""

    val statusFilter: MutableState<StatusFilter> = mutableStateOf(StatusFilter.All)

    val contentType: MutableState<ContentType> = mutableStateOf(ContentType.Posts)

    val timeFilter: MutableState<TimeFilter> = mutableStateOf(TimeFilter.All)

    val feeds: MutableState<List<Feed>> = mutableStateOf(emptyList())

    val replies: MutableState<List<MyGroupReply>> = mutableStateOf(emptyList())

    val isLoading: MutableState<Boolean> = mutableStateOf(false)

    val hasError: MutableState<Boolean> = mutableStateOf(false)

    val canLoadMore: MutableState<Boolean> = mutableStateOf(false)

    val historyState: MutableState<GroupFeedHistoryState> = mutableStateOf(GroupFeedHistoryState.NotStarted)

    /**
     * How far the last applied result reaches; it is 0 after a reset, so the first load asks
     * fetchUntilVisible for offset 20, and a result that reports loadedOffset 20 makes the next
     * one ask for 40.
     */
    private var offset: Int = 0

    private var loadJob: Job? = null
    /**
     * Incremented on every reset, so any job launched earlier holds a stale id.
     */
    private var requestId = 0

    val isDefaultFilter: Boolean
        get() = FeedsFilterPolicy.isInWindow(statusFilter.value, timeFilter.value)

    fun loadMoreIfNeeded() {
        // canLoadMore comes from the last applied page's hasMore, so this does nothing until a
        // first load has succeeded.
        if (!isLoading.value && canLoadMore.value && !isDefaultFilter) {
            loadFeeds()
        }
    }

    fun resetAndReload() {
        loadJob?.cancel()
        // Cancelling alone is not enough: a job already past its last suspension point would still
        // write, and the bumped id makes it drop its results.
        requestId++
        offset = 0
        feeds.value = emptyList()
        replies.value = emptyList()
        canLoadMore.value = false
        hasError.value = false
        // The cancelled job's finally block no longer clears this, because its id is stale.
        isLoading.value = false
        if (!isDefaultFilter) {
            loadFeeds()
        }
    }

    fun setContentType(value: ContentType) {
        if (contentType.value == value) return
        contentType.value = value
        resetAndReload()
    }

    fun setStatusFilter(value: StatusFilter) {
        if (statusFilter.value == value) return
        statusFilter.value = value
        resetAndReload()
    }

    fun setTimeFilter(value: TimeFilter) {
        if (timeFilter.value == value) return
        timeFilter.value = value
        resetAndReload()
    }

    private fun loadFeeds() {
        if (searchQuery.isEmpty()) return

        val userService = ServiceLocator.sessionBl()
        if (!userService.isLoggedIn()) {
            return
        }

        val userId = userService.currentUserId()
        // Filters are captured here so the background work uses the values from when the load was
        // requested.
        val currentRequestId = requestId
        val currentStatusFilter = statusFilter.value
        val currentContentType = contentType.value
        val windowExpiry = FeedsFilterPolicy.getWindowExpiry(timeFilter.value, ZonedDateTime.now())
        val feedView = FeedFilterMappers.toFeedView(currentStatusFilter)
        val feedTab = FeedFilterMappers.toFeedTab(currentContentType)
        val nextOffset = offset + PAGE_SIZE
        // The returned page replaces the lists rather than adding to them, so these counts let
        // hasVisibleItems accept a page only if it shows more supported feeds or more replies than
        // are already on screen.
        val expectedLoadedFeedCount = feeds.value.size
        val expectedLoadedReplyCount = replies.value.size

        isLoading.value = true
        hasError.value = false
        loadJob = viewModelScope.launch {
            try {
                val (loadedOffset, pageState) = withContext(Dispatchers.Default) {
                    val accountService = ServiceLocator.groupBl
                    if (currentStatusFilter == StatusFilter.Mine) {
                        // If syncing the history throws, the stored history state is shown
                        // instead.
                        val state = runCatching {
                            accountService.ensureGroupFeedHistorySynced(searchQuery)
                        }.getOrElse {
                            accountService.getGroupFeedHistoryState(searchQuery)
                        }

                        // Compose state is written on the main thread, and only for the current
                        // request.
                        withContext(Dispatchers.Main) {
                            if (currentRequestId == requestId) {
                                historyState.value = state
                            }
                        }
                    }

                    FeedsFilterPolicy.fetchUntilVisible(
                        offset = nextOffset,
                        pageSize = PAGE_SIZE,
                        fetch = { pageOffset ->
                            accountService.queryGroupFeeds(
                                query = searchQuery,
                                view = feedView,
                                tab = feedTab,
                                timeWindowExpiry = windowExpiry,
                                offset = pageOffset,
                            )
                        },
                        hasVisibleItems = { pageState ->
                            pageState.feeds.filter { matchesFeedType(it) }.size > expectedLoadedFeedCount ||
                                pageState.replies.size > expectedLoadedReplyCount
                        },
                        hasMore = { pageState -> pageState.hasMore },
                    )
                }

                // Drop results of a superseded request or of another user.
                if (currentRequestId != requestId) return@launch
                // Results are also dropped if the signed-in user changed during the load or the
                // page belongs to another user.
                if (userId != ServiceLocator.sessionBl().currentUserId() || pageState.userId != userId) return@launch

                feeds.value = pageState.feeds.filter { matchesFeedType(it) }
                replies.value = pageState.replies
                offset = loadedOffset
                canLoadMore.value = pageState.hasMore
            } catch (cause: CancellationException) {
                throw cause
            } catch (exception: Exception) {
                CrashReporter.handleThrowable(exception)
                // Errors are reported in every case but shown only for the current request.
                if (currentRequestId == requestId) {
                    hasError.value = true
                }
            } finally {
                // A stale job leaves isLoading alone because the newer request owns it.
                if (currentRequestId == requestId) {
                    isLoading.value = false
                }
            }
        }
    }

    private fun matchesFeedType(feed: Feed): Boolean {
        return PlanNavigator.isSupportedFeedType(feed.feedTypeEnum)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
