package app.core

/**
 * A single abstract method, so a lambda can serve as the listener; visible only within this
 * module.
 */
internal fun interface PaymentStatusListener {

    /**
     * Reports the status of the payment method used in the current transaction.
     *
     * @param paymentMethodType Identifies the PM being used in the current transaction
     * @param lastKnownStatus the last known status of the PaymentMethod.
     * @param timeLimitSeconds time limit, in seconds, for the User to complete the payment.
     */
    fun onPaymentMethodStatus(paymentMethodType:String, lastKnownStatus : String, timeLimitSeconds:Long)
}
