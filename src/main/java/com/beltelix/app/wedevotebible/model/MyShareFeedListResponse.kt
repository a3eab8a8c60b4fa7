/*
 * Serializable page of shared feeds with a sync key and end flag; feeds may be null.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class MyShareFeedListResponse(
    var feeds: List<Feed>? = listOf(),
    var lastSyncKey: Long = 0L,
    //0：没有到底 1：到底
    var ending: Int = 0
)
