package app.core

/** How an international gift is paid; each kind has its own processing fee (see DonationUtils.feeFor). */
enum class PaymentMethodKind {
    Card,
    Bank,
}
