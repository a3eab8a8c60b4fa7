/*
 * Immutable record of one donation: payer, amount and currency, status code, payment method and
 * times.
 */
package com.beltelix.app.wedevotebible.model

data class ClassicDonationEntity(
    val donationId: String,
    val userId: String,
    val amount: Float,
    val currency: String,
    val status: Int,
    val payTime: Long,
    val payMethod: String,
    val lastUpdateTime: Long
)
