/*
 * Signature result with optional biometric domain-state bytes; success needs no error and a
 * non-empty signature.
 */
package com.beltelix.app.wedevotebible.model

class NativeSignatureResult(
    val signature: String = "",
    val biometryDomainState: ByteArray? = null,
    val error: AuthError? = null
) {
    val isSuccess: Boolean
        get() = error == null && signature.isNotEmpty()
}
