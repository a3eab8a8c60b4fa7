/*
 * Loads the frames for a date. When HomeKeyResolver finds a fallback key, it also loads that key's
 * frames at the same time, then merges both lists.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun PrayBlImpl.fetchFramesOnline(dateString: String): List<PrayFrameEntity> = coroutineScope {
    val fallbackKey = HomeKeyResolver.findFallbackKey(dateString)
    // The fallback load starts before the primary one so both run together. If either fails,
    // coroutineScope cancels the other.
    val fallbackDeferred = fallbackKey?.let { key -> async { fallbackFrames(key) } }
    val primary = loadFrames(dateString)
    val fallback = fallbackDeferred?.await().orEmpty()
    HomeKeyResolver.mergeFrames(primary, fallback)
}
