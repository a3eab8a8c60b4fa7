/*
 * Runs a subscription action and then refreshes, on success or failure. A failure's message is
 * stored in manageError before the refresh, and manageActionInFlight is cleared in every case.
 */
package com.beltelix.app.wedevotebible.user.donation.intl

import app.ErrorMessages
import com.beltelix.app.wedevotebible.model.DonationSubscriptionEntity

private suspend fun IntlDonationViewModel.RunManageActionState(
    action: suspend (DonationSubscriptionEntity) -> Unit,
    subscription: DonationSubscriptionEntity,
) {
    try {
        action(subscription)
        refresh()
    } catch (error: Throwable) {
        setState(
            state.copy(
                manageError = ErrorMessages.getErrorMessage(error),
            ),
        )
        refresh()
    } finally {
        setState(state.copy(manageActionInFlight = false))
    }
}
