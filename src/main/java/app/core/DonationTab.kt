package app.core

/** The donation screen's tabs for a donor with a live monthly gift: a new gift or the monthly one. */
enum class DonationTab {
    NewGift,
    MonthlyGift,
}
