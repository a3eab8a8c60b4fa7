package app.core

/** A handler for errors that may occur during payment authentication. */
internal fun interface PaymentAuthErrorHandler {
    /**
     * Receives the request that failed together with the exception it raised.
     */
    fun onPaymentAuthError(
        paymentAuthRequest: RequestParams,
        error: Exception,
    )
}
