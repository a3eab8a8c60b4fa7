/*
 * Pages the user's shared feeds into LiveData. The injected loadMyShareFeeds returns entities, and
 * toItem turns each one into a MyShareItem through loadFeedOfShare, dropping any entity that has
 * no feed. reload replaces the list from the first page, and loadNextPage appends the page after
 * the cursor, which is the last entity's shareBatchId. syncMyShareFeeds runs the sync in
 * viewModelScope and reloads once it succeeds.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.MyShareFeedEntity

class MyShareViewModel(
    private val loadMyShareFeeds: (limit: Int, cursor: String?) -> List<MyShareFeedEntity> =
        { limit, cursor ->
            ServiceLocator.groupBl.loadMyShareFeeds(limit, cursor)
        },
    private val loadFeedOfShare: (shareBatchId: String, feedId: String) -> Feed? =
        { shareBatchId, feedId ->
            ServiceLocator.groupBl.loadFeedOfShare(
                shareBatchId, feedId
            )
        },
) : ViewModelBase() {
    private val feedsState = MutableLiveData<List<MyShareItem>>(emptyList())
    val feeds: LiveData<List<MyShareItem>> = feedsState

    private var nextCursor: String? = null
    var hasMore = true
        private set
    var loading = false

    /**
     * Reloads the list from the first page, fetching at least [limit] items and
     * no fewer than are currently shown.
     */
    fun reload(limit: Int = PAGE_SIZE) {
        val currentSize = feedsState.value?.size ?: 0
        // A reload keeps at least the visible length. With 45 items shown, pageSize is 45 instead
        // of 20.
        val pageSize = maxOf(limit, currentSize, PAGE_SIZE)
        val entries = loadMyShareFeeds(pageSize, null)
        val items = entries.mapNotNull { entry ->
            entry.toItem()
        }
        feedsState.setValue(items)
        // The cursor comes from the raw entries, including ones toItem dropped, so paging still
        // moves past them.
        nextCursor = entries.lastOrNull()?.shareBatchId
        // At the default size, any non-empty page counts as more to come. A larger page must come
        // back full: 30 returned for 45 requested sets hasMore to false.
        hasMore = if (pageSize == PAGE_SIZE) entries.isNotEmpty() else entries.size >= pageSize
    }

    fun loadNextPage() {
        val cursor = nextCursor
        // Skips while a load is running, after the end is reached, or before any reload has set a
        // cursor.
        if (loading || !hasMore || cursor == null) return

        loading = true
        val entries = loadMyShareFeeds(PAGE_SIZE, cursor)
        val newItems = entries.mapNotNull { entry -> entry.toItem() }
        val currentItems = feedsState.value.orEmpty()
        feedsState.setValue(currentItems + newItems)
        if (entries.isNotEmpty()) {
            nextCursor = entries.last().shareBatchId
            // A short page, for example 12 of 20, marks the end.
            hasMore = entries.size >= PAGE_SIZE
        } else {
            hasMore = false
        }
        loading = false
    }

    /** Syncs shares and reloads the list once the sync succeeds. */
    fun syncMyShareFeeds() {
        CoroutineUtils.coroutineTask(
            APP.getContext(),
            viewModelScope,
            {
                // One's shares are kept by the groups' store, whose sync brings one's groups' feeds from the server.
                ServiceLocator.groupBl.syncMyShareFeeds().let { SyncResult(ResultStatus.Success) }
            },
            errorLog = "Failed to sync MyShare feeds",
            tag = "MyShareViewModel",
            onSuccess = this::reloadOnRetry,
        )
    }

    // Ignores the sync result and is reached only through onSuccess.
    private fun reloadOnRetry(syncResult: SyncResult) {
        reload()
    }

    fun retry() {
        // Shows the stored data right away, then reloads again once the sync succeeds.
        reload()
        syncMyShareFeeds()
    }

    suspend fun deleteShare(feed: Feed) {
        ServiceLocator.groupBl.deleteShare(feed.shareBatchId, null)
    }

    private fun MyShareFeedEntity.toItem(): MyShareItem? {
        // Falls back to the first group's feed id when the entity's own id is blank. If both are
        // empty it returns null, and the entry is left out.
        val entityFeedId = feedId.ifBlank { groups?.firstOrNull()?.feedId.orEmpty() }.takeIf { it.isNotEmpty() }
            ?: return null

        val shareFeed = loadFeedOfShare(shareBatchId, entityFeedId) ?: return null
        return MyShareItem(
            feed = shareFeed, groups = groups ?: emptyList()
        )
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
