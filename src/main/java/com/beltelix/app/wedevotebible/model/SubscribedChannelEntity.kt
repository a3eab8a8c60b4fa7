package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * A subscription to a channel; isTop and topTime are null when the channel was never pinned.
 */
@Serializable
data class SubscribedChannelEntity(
    val channelId: Long,
    val subscribeTime: Long,
    val isTop: Long?,
    val topTime: Long?,
    val displayOrder: Long,
    val status: Long,
    val channelStatus: Long,
    val syncKey: Long,
    val createTime: Long = 0,
    val lastUpdateTime: Long = 0,
    val sortTime: Long = 0,
)
