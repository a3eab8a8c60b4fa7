package app.core

/** What a donation payment tells its screen: it started, then its result (1 paid, 0 failed, 2 interrupted, -1 progress failed). */
interface PaymentCallback {
    fun onPaymentResult(orderId: String, pass: Int)
    fun onPaymentStarted()
}
