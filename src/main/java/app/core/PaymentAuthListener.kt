/*
 * Callback that receives a payment authentication request, which may be null.
 */
package app.core

interface PaymentAuthListener {
    fun onPaymentAuthRequest(paymentAuthRequest: ParamsResult?)
}
