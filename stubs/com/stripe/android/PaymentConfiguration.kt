// Stand-in for Stripe's PaymentConfiguration (payment SDK not served): the publishable key set last.
package com.stripe.android

import android.content.Context

class PaymentConfiguration(val publishableKey: String) {
    companion object {
        private var current: PaymentConfiguration? = null

        @JvmStatic
        fun init(context: Context, publishableKey: String) {
            current = PaymentConfiguration(publishableKey)
        }

        @JvmStatic
        fun getInstance(context: Context): PaymentConfiguration =
            current ?: throw IllegalStateException("PaymentConfiguration was not initialized")
    }
}
