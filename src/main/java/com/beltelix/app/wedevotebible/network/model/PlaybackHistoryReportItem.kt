/*
 * Describes one playback event for an episode, with its position, its duration and the seconds
 * played in the current session.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * When decoding, a missing progressPercent becomes 0 and a missing source becomes "home".
 */
@Serializable
data class PlaybackHistoryReportItem(
    val opId: String,
    val episodeId: Long,
    val event: String,
    val positionSec: Long,
    val durationSec: Long,
    val progressPercent: Int = 0,
    val playedSecInSession: Long,
    val occurredAt: Long,
    val seenSyncKey: Long,
    val source: String = "home",
)
