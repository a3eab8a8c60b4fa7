/*
 * Holds one session auth outcome: a status with an optional user id, errors, biometric targets and
 * a fallback. The flags below are recomputed from these on each read.
 */
package com.beltelix.app.wedevotebible.model

class SessionAuthResult(
    val status: SessionAuthStatus,
    val userId: String = "",
    val errors: List<AuthError> = emptyList(),
    val verificationTarget: BiometricVerificationTarget? = null,
    val verificationAlternatives: List<BiometricVerificationTarget> = emptyList(),
    val fallback: LoginFallback? = null,
    val discardSelectedSsoEntry: Boolean = false
) {
    /**
     * True only for PasswordRequired or VerificationRequired.
     */
    val needsProofInput: Boolean
        get() = status == SessionAuthStatus.PasswordRequired || status == SessionAuthStatus.VerificationRequired

    val isSuccess: Boolean
        get() = status == SessionAuthStatus.Succeeded

    /**
     * True if any error reports the network as unavailable; an empty list gives false.
     */
    val isNetworkUnavailable: Boolean
        get() = errors.any(AuthError::isNetworkUnavailable)

    override fun toString(): String {
        return "SessionAuthResult(status=$status, userId=$userId, errors=$errors, fallback=$fallback)"
    }
}
