package com.beltelix.app.wedevotebible.user.donation.intl

/**
 * Display status derived from a stored gift row.
 */
internal sealed interface DonationSubscriptionState {
    /** Active, but no next charge date is known. */
    data object ActiveNoDate : DonationSubscriptionState

    /**
     * Holds the next charge time in epoch milliseconds.
     */
    data class Active(val nextChargeAtMillis: Long) : DonationSubscriptionState
    data object PausedManual : DonationSubscriptionState
    /**
     * Holds the resume time in epoch milliseconds; a paused gift without one is PausedManual.
     */
    data class PausedUntil(val resumeAtMillis: Long) : DonationSubscriptionState
}
