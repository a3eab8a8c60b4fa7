package app.core

/**
 * View IDs for feed item UI elements.
 */
object FeedViewIds {
    /**
     * Returns the ID for a like button on a specific feed item.
     * @param feedId The identifier of the feed item
     * @return The view ID in the format "feed.likeButton_{feedId}"
     */
    fun likeButtonId(feedId: String): String = "feed.likeButton_$feedId"

    /**
     * Returns the ID for a comment button on a specific feed item.
     * @param feedId The identifier of the feed item
     * @return The view ID in the format "feed.commentButton_{feedId}"
     */
    fun commentButtonId(feedId: String): String = "feed.commentButton_$feedId"

    /**
     * Returns the ID for a more options button on a specific feed item.
     * @param feedId The identifier of the feed item
     * @return The view ID in the format "feed.moreButton_{feedId}"
     */
    fun moreButtonId(feedId: String): String = "feed.moreButton_$feedId"
}
