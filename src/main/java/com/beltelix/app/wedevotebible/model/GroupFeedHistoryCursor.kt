/*
 * Immutable cursor holding a last sync key, a join time and a completion flag.
 */
package com.beltelix.app.wedevotebible.model

data class GroupFeedHistoryCursor(
    val lastSyncKey: Long,
    val joinTime: Long,
    val isComplete: Boolean,
)
