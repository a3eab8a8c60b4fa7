package app.core

/** Why the gift-management lists could not be loaded (see DonationUtils.classifyError). */
enum class ManageLoadError {
    AuthRequired,
    Network,
    DuplicateMonthlyGift,
    Generic,
}
