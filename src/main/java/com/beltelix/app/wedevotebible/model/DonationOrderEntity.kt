/*
 * Carries a created donation order's secret, id, subscription flag and optional query token.
 */
package com.beltelix.app.wedevotebible.model

data class DonationOrderEntity(
    val clientSecret: String,
    val isSubscription: Boolean,
    val orderId: String,
    val queryToken: String = "",
)
