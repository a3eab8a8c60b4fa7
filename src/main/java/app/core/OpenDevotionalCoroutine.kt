/*
 * Fetches a devotional episode from the cache and starts playback. Errors during the lookup are
 * swallowed and leave playback unstarted.
 */
package app.core

import android.app.Activity
import android.content.Context

private suspend fun openDevotionalCoroutine(context: Context, episodeId: Long) {
    runCatching {
        ServiceLocator.cacheService.findDevotionalEpisode(episodeId, false)
    }.getOrNull()?.let { episode ->
        EpisodePlayer.playEpisode(context as Activity, episode, ArrayList())
    }
}
