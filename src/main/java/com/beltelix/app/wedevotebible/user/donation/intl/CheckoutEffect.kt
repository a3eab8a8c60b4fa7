/*
 * Closed set of one-shot checkout effects. Only ConfigureFlowController carries data: the session,
 * charged cents, monthly flag, donor details and signature. The other four are payload-free
 * signals.
 */
package com.beltelix.app.wedevotebible.user.donation.intl

import app.core.IntlStripeSyncSignature
import com.beltelix.app.wedevotebible.model.DonationCheckoutSessionEntity

sealed interface CheckoutEffect {
    data class ConfigureFlowController(
        val publishableKey: String,
        val session: DonationCheckoutSessionEntity,
        val chargedCents: Long,
        val monthly: Boolean,
        val donorName: String,
        val donorEmail: String,
        val signature: IntlStripeSyncSignature,
    ) : CheckoutEffect
    /**
     * Data objects have no fields, so each is one shared instance and every use of it compares
     * equal.
     */
    data object PresentPaymentOptions : CheckoutEffect
    data object ConfirmPayment : CheckoutEffect
    data object CloseScreen : CheckoutEffect
    data object ShowLoginGuide : CheckoutEffect
}
