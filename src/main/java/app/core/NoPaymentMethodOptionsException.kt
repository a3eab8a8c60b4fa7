package app.core

/**
 * Exception thrown when no payment method options are available.
 */
internal class NoPaymentMethodOptionsException : IllegalStateException("No payment method options available")
