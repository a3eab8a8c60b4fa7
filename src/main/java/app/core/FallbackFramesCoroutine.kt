/*
 * Loads the frames for a fallback key by passing it straight to loadFrames.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayFrameEntity

internal suspend fun PrayBlImpl.fallbackFrames(key: String): List<PrayFrameEntity> = loadFrames(key)
