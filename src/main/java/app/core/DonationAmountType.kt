package app.core

/** The step of the give page: choosing the amount, then paying. */
enum class DonationAmountType {
    Amount,
    Payment,
}
