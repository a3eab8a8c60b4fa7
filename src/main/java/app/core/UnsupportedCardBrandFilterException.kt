/*
 * Signals a payment method that the card brand filter does not support.
 */
package app.core

internal class UnsupportedCardBrandFilterException :
    Exception("Payment method is not supported by card brand filter!")
