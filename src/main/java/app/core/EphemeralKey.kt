package app.core

/** A Stripe customer's ephemeral key: the customer id and the key's secret. */
class EphemeralKey private constructor(val customerId: String, val secret: String) {
    companion object {
        fun create(customerId: String, secret: String) = EphemeralKey(customerId, secret)
    }
}
