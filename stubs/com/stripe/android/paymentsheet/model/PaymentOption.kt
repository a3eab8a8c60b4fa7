// Stand-in for Stripe's PaymentOption (payment SDK not served): the payment method the donor picked.
package com.stripe.android.paymentsheet.model

data class PaymentOption(val label: String, val paymentMethodType: String?)
