/*
 * Response model holding wall list items, presence entries and a sync key.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Both lists default to null rather than empty, so readers must handle null; maxSyncKey defaults
 * to 0.
 */
@Serializable
data class ResponsePraySubjectWallList(
	val items: List<ResponsePraySubjectWallListItem>? = null,
	val maxSyncKey: Long = 0,
	val presence: List<ResponsePraySubjectWallPresenceItem>? = null,
)
