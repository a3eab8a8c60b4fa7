package app.core

/**
 * Single-method callback invoked with a payment error, usable as a lambda.
 */
fun interface ExceptionListener {
  fun onException(exception: PaymentError)
}
