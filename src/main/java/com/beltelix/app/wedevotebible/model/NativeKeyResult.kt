/*
 * Public key result with a protection level; success needs no error and a non-empty key, so a
 * default instance fails.
 */
package com.beltelix.app.wedevotebible.model

class NativeKeyResult(
    val publicKey: String = "",
    val protection: KeyProtection = KeyProtection.Unknown,
    val error: AuthError? = null
) {
    val isSuccess: Boolean
        get() = error == null && publicKey.isNotEmpty()
}
