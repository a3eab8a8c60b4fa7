package app.core

/** The listeners told of each post the feed composer creates (its id), until the composer closes. */
object BackgroundHelper {
    private val listeners = ArrayList<(String) -> Unit>()

    fun addListener(listener: (String) -> Unit) { listeners += listener }

    fun removeListener(listener: (String) -> Unit) { listeners -= listener }

    fun clearListeners() = listeners.clear()

    fun notifyFeedCreated(groupName: String, feedId: String?) = listeners.toList().forEach { it(feedId.orEmpty()) }
}
