/*
 * Lists the places an AuthError can come from, read through AuthError.source.
 */
package com.beltelix.app.wedevotebible.model

enum class AuthErrorSource {
    Server,
    Network,
    Protocol,
    Database,
    Preferences,
    BiometricSystem,
    KeyStore,
    SsoStorage,
    SsoTransport,
    Configuration,
    Operation,
    Unknown,
}
