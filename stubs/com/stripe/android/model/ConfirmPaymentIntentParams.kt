// Stand-in for Stripe's ConfirmPaymentIntentParams (payment SDK not served): what confirms an intent.
package com.stripe.android.model

class ConfirmPaymentIntentParams private constructor(val clientSecret: String, val paymentMethodId: String?, val paymentMethodType: String) {
    companion object {
        @JvmStatic
        fun createWithPaymentMethodId(paymentMethodId: String, clientSecret: String) =
            ConfirmPaymentIntentParams(clientSecret, paymentMethodId, "card")

        @JvmStatic
        fun createAlipay(clientSecret: String) = ConfirmPaymentIntentParams(clientSecret, null, "alipay")
    }
}
