/*
 * Serializable challenge data; defaults let JSON omit any field, leaving empty strings or zero.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class MoChallengeEntity(
    val challengeId: String = "",
    val challenge: String = "",
    val targetNumber: String = "",
    val expireIn: Long = 0,
)
