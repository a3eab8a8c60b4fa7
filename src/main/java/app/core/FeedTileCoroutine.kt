/*
 * Saves edited reflection text for the feed's group through the download service, then clears the
 * saving flag.
 */
package app.core

import androidx.compose.runtime.MutableState
import com.beltelix.app.wedevotebible.model.Feed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun feedTileCoroutine(feed: Feed, reflectionText: String, savingState: MutableState<Boolean>) {
    try {
        ServiceLocator.downloadService.updateReflectionForGroup(
            PrayerFeedMerger.extractReflectionId(feed),
            reflectionText,
            feed.groupId
        )
    } finally {
        // Running this in finally clears the flag on the main dispatcher whether the update
        // succeeds or throws.
        withContext(Dispatchers.Main) {
            resetFlagCoroutine(savingState)
        }
    }
}
