package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.Group

/**
 * My reflections in a group (MyReflectionsActivity): the signed-in user's reflection posts kept by the
 * groups store, newest first; with a keyword (the activity id the screen was opened for) only that activity's.
 */
class GroupReflectionsViewModel : ViewModel() {
    var groupId = ""
        private set
    var keyword = ""
        private set
    var group: Group? = null
        private set
    private val mutableFeeds = MutableLiveData<List<Feed>>(ArrayList())
    val feeds: LiveData<List<Feed>> = mutableFeeds

    fun setGroupId(id: String) { groupId = id }

    fun setKeyword(activityId: String) { keyword = activityId }

    fun loadGroup(groupId: String) { group = ServiceLocator.groupBl.getGroup(groupId) }

    fun loadFeeds() {
        mutableFeeds.value = ServiceLocator.groupBl.fetchFeedsPage(groupId, ServiceLocator.sessionBl().currentUserId(), null, null,
            listOf(FeedType.Reflection), SortType.Desc, Int.MAX_VALUE, null, false).filter { keyword.isEmpty() || it.activityId == keyword }
    }

    fun refresh() = loadFeeds()

    suspend fun removeFeed(feed: Feed) = ServiceLocator.groupBl.deleteFeed(feed.groupId, feed.feedId)
}
