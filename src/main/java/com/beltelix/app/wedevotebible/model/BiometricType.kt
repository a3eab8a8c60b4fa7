/*
 * Kinds of biometric, plus None and Unknown entries.
 */
package com.beltelix.app.wedevotebible.model

enum class BiometricType {
    Face,
    Fingerprint,
    StrongBiometric,
    None,
    Unknown,
}
