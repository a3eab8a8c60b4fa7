/*
 * Immutable snapshot of a password reset: phase, countdown, resend permission, failure details,
 * credential and SMS request id; only context must be supplied.
 */
package com.beltelix.app.wedevotebible.model

data class MoPasswordResetState(
    val phase: MoPasswordResetPhase = MoPasswordResetPhase.Preparing,
    val context: MoChallengeContext,
    val isRefreshing: Boolean = false,
    val remainingSeconds: Long = 0L,
    val canResend: Boolean = false,
    val errorCode: Int = 0,
    val failure: MoPasswordResetFailure = MoPasswordResetFailure.None,
    val credential: MoPasswordResetCredentialEntity? = null,
    val smsRequestId: Long = 0L,
)
