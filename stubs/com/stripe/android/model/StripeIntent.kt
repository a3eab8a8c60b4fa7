// Stand-in for Stripe's StripeIntent and PaymentIntent (payment SDK not served): an intent's client secret and status.
package com.stripe.android.model

interface StripeIntent {
    val clientSecret: String?
    val status: Status?

    enum class Status { RequiresPaymentMethod, RequiresConfirmation, RequiresAction, Processing, RequiresCapture, Canceled, Succeeded }
}

data class PaymentIntent(override val clientSecret: String?, override val status: StripeIntent.Status?) : StripeIntent
