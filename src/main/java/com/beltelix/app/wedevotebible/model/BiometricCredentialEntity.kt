/*
 * Holds one user's biometric credential record, with optional domain-state bytes.
 */
package com.beltelix.app.wedevotebible.model

data class BiometricCredentialEntity(
    val userId: String,
    val credentialId: String,
    val keyAlias: String,
    val biometryDomainState: ByteArray? = null,
)
