/*
 * Bundles playback history items into one batch, stamped with a single send time.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Unless set, noSyncContext defaults to false.
 */
@Serializable
data class PlaybackHistoryReportRequest(
    val sentAt: Long,
    val noSyncContext: Boolean = false,
    val items: List<PlaybackHistoryReportItem>,
)
