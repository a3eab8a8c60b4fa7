/*
 * Suspending callback that turns a payment data update into a result.
 */
package app.core

interface PaymentDataUpdateHandler {
  suspend fun handlePaymentDataUpdate(paymentDataUpdate: PaymentDataUpdate): PaymentDataUpdateResult
}
