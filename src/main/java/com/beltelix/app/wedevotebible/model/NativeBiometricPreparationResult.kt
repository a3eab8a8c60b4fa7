/*
 * Succeeds only if a state exists, can authenticate, and there is no error.
 */
package com.beltelix.app.wedevotebible.model

class NativeBiometricPreparationResult(
    val state: NativeBiometricState?,
    val error: AuthError? = null
) {
    val isSuccess: Boolean
        get() = state?.canAuthenticate == true && error == null
}
