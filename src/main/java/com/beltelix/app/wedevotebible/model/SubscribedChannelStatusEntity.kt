/*
 * Serializable immutable record pairing a channel and day with a showNewIcon number.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class SubscribedChannelStatusEntity(
    val channelId: Long,
    val dayId: String,
    val showNewIcon: Long
)
