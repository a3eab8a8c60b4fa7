package app.core

/** Which page of the international donation screen is showing. */
enum class DonationScreen {
    Give,
    Manage,
    Success,
}
