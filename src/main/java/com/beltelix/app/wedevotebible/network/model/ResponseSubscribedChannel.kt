/*
 * Serializable record of one subscribed channel; every field is a required Long with no default.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseSubscribedChannel(
    val channelId: Long,
    val status: Long,
    val isTop: Long,
    val topTime: Long,
    val syncKey: Long,
    val lastUpdateTime: Long
)
