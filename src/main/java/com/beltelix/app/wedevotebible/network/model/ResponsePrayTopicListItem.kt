/*
 * Serializable topic entry holding IDs, name, display order, status and sync key; each field falls
 * back to its default when missing.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayTopicListItem(
    val topicId: String = "",
    val parentTopicId: String = "",
    val topicName: String = "",
    val displayOrder: Long = 0,
    val status: Long = 0,
    val syncKey: Long = 0
)
