/*
 * Carries the message id, response and practice id strings decoded from a reply; any absent field
 * takes its declared default.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayInviteRespond(
    val messageId: String = "",
    val response: String = "",
    val practiceId: String = "",
)
