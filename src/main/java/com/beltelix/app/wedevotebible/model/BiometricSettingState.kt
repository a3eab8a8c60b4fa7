/*
 * Biometric setting states; BiometricSetting hides the setting only for Hidden.
 */
package com.beltelix.app.wedevotebible.model

enum class BiometricSettingState {
    Hidden,
    Disabled,
    Enabled,
    Unavailable,
    Unknown,
}
