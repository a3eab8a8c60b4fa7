package app.core

/** The payment service's publishable keys for card and Alipay payments (test keys: the service is not here). */
object StripeConfig {
    fun cardPublishableKey(): String = "pk_test_card"

    fun alipayPublishableKey(): String = "pk_test_alipay"
}
