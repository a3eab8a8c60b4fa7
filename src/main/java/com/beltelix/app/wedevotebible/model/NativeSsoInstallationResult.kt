/*
 * Pairs a single-sign-on installation state with an optional error.
 */
package com.beltelix.app.wedevotebible.model

class NativeSsoInstallationResult(
    val state: SsoInstallationState,
    val error: AuthError? = null
)
