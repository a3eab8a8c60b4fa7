/*
 * Snapshot of biometric capability: whether authentication is possible, the biometric type,
 * optional domain-state bytes and an optional error.
 */
package com.beltelix.app.wedevotebible.model

class NativeBiometricState(
    val canAuthenticate: Boolean,
    val type: BiometricType,
    val biometryDomainState: ByteArray?,
    val error: AuthError? = null
) {
    val hasBiometryDomainState: Boolean
        get() = biometryDomainState != null
}
