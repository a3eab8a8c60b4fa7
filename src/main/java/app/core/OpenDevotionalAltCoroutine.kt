/*
 * Looks up a devotional episode in the cache and plays it. A failed lookup returns null from
 * runCatching, so nothing plays.
 */
package app.core

import android.app.Activity
import android.content.Context

internal suspend fun openDevotionalAltCoroutine(context: Context, episodeId: Long) {
    runCatching {
        ServiceLocator.cacheService.findDevotionalEpisode(episodeId, false)
    }.getOrNull()?.let { episode ->
        EpisodePlayer.playEpisode(context as Activity, episode, ArrayList())
    }
}
