/*
 * Derives per-group retrieval flags from a fixed set of API status records at construction time.
 * Feed-comment records contribute their IDs, while activity, feed and announcement records set the
 * matching flag on that group's GroupState. Whether any group-messages record exists is captured
 * once. GroupState objects are created lazily and cached by ID, so later groupStateFor callers get
 * the same instance that init marked.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

/**
 * Tracks the retrieval status of group data per group.
 */
class GroupStatusTracker(
    private val apiStatusList: Set<ApiStatusEntity>,
    private val repository: GroupRepository
) {
    private val groupStates = mutableMapOf<String, GroupState>()
    private val feedCommentIds = mutableSetOf<String>()

    private var hasGroupMessages = apiStatusList.any { it.apiTypeEnum == ApiType.GroupMessages }

    init {
        apiStatusList.forEach { status ->
            val groupId = status.extraInfo ?: ""
            when (status.apiTypeEnum) {
                ApiType.FeedComments -> {
                    // Only non-empty IDs are kept, and repeated IDs collapse because the target is
                    // a set.
                    if (!status.extraInfo.isNullOrEmpty()) {
                        feedCommentIds += status.extraInfo
                    }
                }

                ApiType.GroupActivity -> groupStateFor(groupId).markRetrievedChats(true)
                ApiType.GroupFeeds -> groupStateFor(groupId).markRetrievedFeeds(true)
                ApiType.GroupAnnouncement -> groupStateFor(groupId).markRetrievedAnnouncements(true)

                else -> {}
            }
        }
    }

    /**
     * Gets or creates a GroupState for the given group ID.
     */
    fun groupStateFor(groupId: String) =
        groupStates.getOrPut(groupId) {
            // initialize runs once per group ID, only when the entry is first created; later
            // lookups return the cached state untouched.
            GroupState(groupId, repository).apply { initialize() }
        }

    fun getGroupStateList(): List<GroupState> = groupStates.values.toList()

    fun getFeedCommentIds(): Set<String> = feedCommentIds

    fun isGroupMessagesEnabled() = hasGroupMessages
}
