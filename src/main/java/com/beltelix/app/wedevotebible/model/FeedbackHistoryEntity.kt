/*
 * Immutable record of one feedback message, and every field has a default.
 */
package com.beltelix.app.wedevotebible.model

data class FeedbackHistoryEntity(
    val messageId: Int = 0,
    val fromUser: Boolean = false,
    val sender: Int = 0,
    val time: Long = 0,
    val content: String = ""
)
