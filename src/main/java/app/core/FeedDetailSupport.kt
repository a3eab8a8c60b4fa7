package app.core

import com.beltelix.app.wedevotebible.model.Feed

/** A post's comments as the detail lists them: each top comment followed by its replies. */
class CommentThread(val comments: List<CommentItem>)

/** A comment written on this device; [syncResult] tells of a sync after the write, when there was one. */
class CommentWriteResult(val syncResult: SyncResult? = null)

sealed class FeedLoadResult {
    class Success(val feed: Feed) : FeedLoadResult()
    class Failure(val errorCode: Int) : FeedLoadResult()
}

/** Loads a post: from the store, after a sync of its group when it is not there or when [forceSync]. */
object FeedLoader {
    const val FEED_NOT_FOUND = 404

    suspend fun load(feedId: String, groupId: String, getFeed: (String) -> Feed?, syncGroup: suspend (String) -> SyncResult, forceSync: Boolean): FeedLoadResult {
        var feed = if (forceSync) null else getFeed(feedId)
        if (feed == null) {
            syncGroup(groupId)
            feed = getFeed(feedId)
        }
        return if (feed != null && !feed.isGone()) FeedLoadResult.Success(feed) else FeedLoadResult.Failure(FEED_NOT_FOUND)
    }
}

/** A post shared to several groups at once (one's share batch). */
fun PlanNavigator.isShareFeed(feed: Feed): Boolean = isShareBatchFeed(feed)

/** A reply failed because the comment it answers is gone. */
fun ErrorReporter.isParentMissing(parentId: String?, errorCode: Int): Boolean = !parentId.isNullOrEmpty() && errorCode == FeedLoader.FEED_NOT_FOUND
