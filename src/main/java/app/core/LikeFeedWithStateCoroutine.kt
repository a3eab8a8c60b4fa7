/*
 * Runs a like toggle through CoroutineUtils.executeTask: the background task calls setLiked with
 * the negated flag, a failure goes to errorHandlerCoroutine, and success and cancellation call
 * empty callbacks.
 */
package app.core

import androidx.compose.runtime.MutableState
import com.beltelix.app.wedevotebible.model.Feed

internal suspend fun likeFeedWithStateCoroutine(setLiked: suspend (Boolean) -> Unit, like: Boolean, feed: Feed, count: Int, likedState: MutableState<Boolean>, countState: MutableState<Int>, busyState: MutableState<Boolean>) {
    try {
        CoroutineUtils.executeTask(
            backgroundTask = {
                setLikedCoroutine(setLiked, like)
            },
            onSuccess = { unitCompletionCoroutine() },
            onFailure = { error -> errorHandlerCoroutine(error, like, feed, count, likedState, countState) },
            onCancellation = {
                finalizeCoroutine()
            }
        )
    } finally {
        // Clearing the busy flag in finally releases it even if executeTask throws.
        updateBooleanFlag(busyState, false)
    }
}
