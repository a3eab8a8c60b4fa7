// Stand-in for Stripe's PaymentSheetResult (payment SDK not served): how a payment sheet ended.
package com.stripe.android.paymentsheet

sealed class PaymentSheetResult {
    data object Completed : PaymentSheetResult()
    data object Canceled : PaymentSheetResult()
    data class Failed(val error: Throwable) : PaymentSheetResult()
}
