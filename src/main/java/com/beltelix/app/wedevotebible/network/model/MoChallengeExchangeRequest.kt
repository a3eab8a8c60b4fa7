package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Request body for exchanging a challenge together with a mobile number.
 *
 *   - [challengeId] / [challenge] identify the challenge being answered.
 *   - [mobile] is the mobile number sent with the challenge.
 *   - [deviceInfo] is the snapshot of the sending device.
 */
@Serializable
internal data class MoChallengeExchangeRequest(
    val challengeId: String,
    val challenge: String,
    val mobile: String,
    val deviceInfo: DeviceInfo,
)
