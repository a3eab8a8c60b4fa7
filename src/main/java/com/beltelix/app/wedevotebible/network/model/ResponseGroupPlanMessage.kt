/*
 * Serializable record of one group plan message, with its sender, recipient, title, content and
 * counters.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Keys absent from the input decode to these defaults, which are zero or an empty string.
 */
@Serializable
data class ResponseGroupPlanMessage(
    val messageId: Long = 0L,
    val messageType: Int = 0,
    val status: Int = 0,
    val groupPlanId: String = "",
    val toUserId: String = "",
    val fromUserId: String = "",
    val title: String = "",
    val content: String = "",
    val updateSequence: Long = 0L,
)
