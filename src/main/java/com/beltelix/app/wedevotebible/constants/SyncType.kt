package com.beltelix.app.wedevotebible.constants

/**
 * Sync kinds as Long codes, with General as 0 and three episode-specific kinds following.
 */
enum class SyncType(val value: Long) {
	General(0),
	EpisodeBasicInfo(1),
	EpisodeContent(2),
	EpisodeUpdate(3)
}
