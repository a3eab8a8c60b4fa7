/*
 * Pairs a biometric setting state with its auth errors.
 */
package com.beltelix.app.wedevotebible.model

class BiometricSetting(
    val state: BiometricSettingState,
    val errors: List<AuthError> = emptyList(),
) {
    /**
     * True for every state but Hidden, so Unavailable and Unknown still show.
     */
    val isVisible: Boolean
        get() = state != BiometricSettingState.Hidden
}
