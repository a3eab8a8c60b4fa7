/*
 * Carries a publishable key plus an optional customer id, key secret and key expiry in
 * milliseconds.
 */
package com.beltelix.app.wedevotebible.model

data class DonationCheckoutSessionEntity(
    val publishableKey: String,
    val customerId: String = "",
    val ephemeralKeySecret: String = "",
    val customerKeyExpiresAtMillis: Long? = null,
)
