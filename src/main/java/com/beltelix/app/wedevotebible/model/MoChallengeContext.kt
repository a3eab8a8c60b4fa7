package com.beltelix.app.wedevotebible.model

/**
 * Runtime binding between a challenge and its request identity.
 */
class MoChallengeContext(
    val mobile: String,
    val challenge: MoChallengeEntity,
    val expiresAt: Long,
    internal val identityKey: String,
)
