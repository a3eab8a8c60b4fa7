/*
 * Serializable feedback history message whose fields default to zero or empty when keys are
 * absent.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseFeedbackHistory(
    val messageId: Int = 0,
    val messageType: Int = 0,
    val messageText: String = "",
    val createTime: Long = 0,
)
