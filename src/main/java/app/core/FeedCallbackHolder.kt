/*
 * Keeps one pending callback for feed creation, because setting the feed listener clears the group
 * listener and the reverse. notifyFeedCreated hands the reflection feed id to the feed listener
 * once, clearing it first. Otherwise it passes the group name to the group listener, which stays
 * registered.
 */
package app.core

import com.beltelix.app.wedevotebible.model.CreateFeedResponse
import com.beltelix.app.wedevotebible.model.CreateFeedResultStatus
import com.beltelix.app.wedevotebible.model.FeedType

object FeedCallbackHolder {
    private var groupListener: ((String) -> Unit)? = null
    private var feedListener: ((String?) -> Unit)? = null

    fun clearFeedListener() {
        feedListener = null
    }

    fun notifyFeedCreated(groupName: String, reflectionFeedId: String?) {
        if (feedListener != null) {
            // Clearing before invoking lets the callback register a new listener without it being
            // wiped afterwards.
            val local = feedListener
            clearFeedListener() // 清空 feedListener 并业务回调
            local?.invoke(reflectionFeedId)
        } else {
            groupListener?.invoke(groupName)
        }
    }

    /**
     * Returns the created reflection feed id, falling back to the id of the first successful
     * result when the response carries no feed id.
     */
    fun resolveReflectionFeedId(
        feedType: FeedType,
        response: CreateFeedResponse?
    ): String? {
        // Non-reflection feeds or a null response give null, and an empty id, direct or from
        // results, also resolves to null.
        if (feedType != FeedType.Reflection || response == null) return null
        val directFeedId = response.feedId.takeIf { it.isNotEmpty() }
        val resolved = directFeedId
            ?: response.results
                ?.firstOrNull { it.statusEnum == CreateFeedResultStatus.Success }
                ?.feedId
        return resolved?.takeIf { it.isNotEmpty() }
    }

    fun setFeedListener(listener: (String?) -> Unit) {
        feedListener = listener
        groupListener = null
    }

    /**
     * 用于存放群名回调
     */
    fun setGroupListener(listener: (String) -> Unit) {
        groupListener = listener
        feedListener = null
    }
}
