/*
 * Serializable topic list reply; items stays null, not empty, when the key is absent.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayTopicList(
    val items: List<ResponsePrayTopicListItem>? = null,
    val maxSyncKey: Long = 0
)
