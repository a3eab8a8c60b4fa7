package app.core

/** How a payment on the international donation screen ended. */
enum class PaymentOutcome {
    Completed,
    Canceled,
    Failed,
}
