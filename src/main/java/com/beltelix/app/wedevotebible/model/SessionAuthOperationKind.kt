/*
 * Lists the kinds a SessionAuthOperation can carry, including an Unknown value.
 */
package com.beltelix.app.wedevotebible.model

enum class SessionAuthOperationKind {
    EnableBiometricLogin,
    HistoryLogin,
    SsoLogin,
    Unknown,
}
