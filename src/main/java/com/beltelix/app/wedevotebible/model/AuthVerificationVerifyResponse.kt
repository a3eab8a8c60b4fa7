/*
 * Serializable response for verifying a code; absent strings decode as empty, and expireIn decodes
 * as zero.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class AuthVerificationVerifyResponse(
    val verifyResult: String? = "",
    val verificationTicket: String? = "",
    val expireIn: Int = 0
)
