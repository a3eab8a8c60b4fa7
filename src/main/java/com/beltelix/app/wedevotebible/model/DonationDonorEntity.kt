/*
 * Holds a donor's email, name and marketing consent flag.
 */
package com.beltelix.app.wedevotebible.model

data class DonationDonorEntity(
    val email: String,
    val name: String,
    val marketingConsent: Boolean,
)
