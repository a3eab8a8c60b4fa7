/*
 * Handles a failed like toggle: it logs the error, passes the original like flag and count back
 * into their states, and shows a server-error toast.
 */
package app.core

import androidx.compose.runtime.MutableState
import com.beltelix.app.wedevotebible.model.Feed

internal fun errorHandlerCoroutine(error: Throwable, like: Boolean, feed: Feed, count: Int, likedState: MutableState<Boolean>, countState: MutableState<Int>) {
    // When like is true the attempted action was an unlike, so the message names the opposite of
    // the flag.
    AppLogger.error("Failed to ${if (like) "unlike" else "like"} feed ${feed.feedId}", error, "FeedLikeButton")
    updateBooleanFlagAlt(likedState, like)
    setIntState(countState, count)
    ToastUtils.show(Strings.messageServerError(), false)
}
