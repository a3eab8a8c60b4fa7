package app.core

/**
 * Looks up the callback registered under a payment element callback identifier.
 */
internal interface PaymentCallbackRegistry {

    companion object {
        /**
         * Returns null when nothing is stored under the identifier.
         */
        fun findCallback(
            paymentElementCallbackIdentifier: String
        ): PaymentCallback? = PaymentCallbackStore.get(
            paymentElementCallbackIdentifier
        )?.callback
    }
}
