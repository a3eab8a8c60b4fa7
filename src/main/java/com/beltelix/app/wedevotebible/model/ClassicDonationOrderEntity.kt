/*
 * Pairs a donation identifier string with a nonce string, immutably.
 */
package com.beltelix.app.wedevotebible.model

data class ClassicDonationOrderEntity(
    val donationId: String,
    val nonce: String
)
