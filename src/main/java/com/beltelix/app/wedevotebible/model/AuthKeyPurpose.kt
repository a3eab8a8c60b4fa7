/*
 * Internal tags for what a local key is used for.
 */
package com.beltelix.app.wedevotebible.model

internal enum class AuthKeyPurpose {
    Biometric,
    Sso,
    Unknown,
}
