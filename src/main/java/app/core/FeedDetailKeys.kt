package app.core

/** Key builders for the Feed detail screen, e.g. "feedDetail.verseLink_0" for the first verse link. */
object FeedDetailKeys {
    /**
     * The index is used as given, so the first link is 0.
     */
    fun verseLinkKey(index: Int) = "feedDetail.verseLink_$index"
}
