/*
 * Carries one system message decoded by kotlinx.serialization: title, content, publish time and
 * id, and integer status fields.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the payload decode as zero or empty.
 */
@Serializable
data class ResponseSystemMessage(
    val messageId: Long = 0L,
    val messageTitle: String = "",
    val messageContent: String = "",
    val publishTime: Long = 0L,
    val publishId: Long = 0L,
    val status: Int = 0,
    val topMessage: Int = 0,
    val popMessage: Int = 0,
    val flag: Int = 0
)
