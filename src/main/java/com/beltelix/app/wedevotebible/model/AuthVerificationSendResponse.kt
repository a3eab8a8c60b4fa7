/*
 * Serializable response for sending a verification code; absent fields decode to empty strings,
 * and expireIn and cooldownIn decode to zero.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class AuthVerificationSendResponse(
    val verificationCodeId: String? = "",
    val sendResult: String? = "",
    val expireIn: Int = 0,
    val cooldownIn: Int = 0
)
