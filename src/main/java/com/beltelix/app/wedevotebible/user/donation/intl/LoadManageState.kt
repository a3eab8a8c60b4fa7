/*
 * Runs one numbered manage-page load. Subscriptions and gift records are fetched in parallel and
 * written to state only if the load is still the latest and belongs to the account it started for.
 * Failures other than cancellation become a classified manageLoadError. The finally step ends
 * manageLoading for the latest load and starts one queued follow-up load.
 */
package com.beltelix.app.wedevotebible.user.donation.intl

import app.core.DonationUtils
import app.core.ManageLoadError
import app.core.NetworkUtils
import app.core.ServiceLocator
import app.runParallel
import com.beltelix.app.wedevotebible.model.DonationSubscriptionEntity
import java.util.concurrent.CancellationException

internal suspend fun IntlDonationViewModel.LoadManageState(
    requestId: Long,
    email: String,
) {
    try {
        val (subscriptions, giftRecords) = runParallel(
            { LoadManageSubscriptions() },
            { LoadManageGiftRecords() },
        )
        if (requestId == currentLoadToken && isCurrentLoad(requestId, email)) {
            setState(
                state.copy(
                    manageSubscriptions = subscriptions,
                    manageRecords = giftRecords,
                ),
            )
        }
        // Called even for a stale load, since applyGift checks that itself.
        applyGift(
            requestId = requestId,
            accountEmail = email,
            gift = DonationSubscriptionEntity.currentGift(subscriptions),
            disableGift = true,
        )
    } catch (cancellation: CancellationException) {
        // Rethrown so cancellation ends the load without setting a load error.
        throw cancellation
    } catch (error: Throwable) {
        if (requestId == currentLoadToken && isCurrentLoad(requestId, email)) {
            val classified = DonationUtils.classifyError(error)
            setState(state.copy(manageLoadError = classified))
        }
    } finally {
        // Only the latest load clears manageLoading; a superseded one leaves that to the newer
        // load.
        if (requestId == currentLoadToken) {
            // a superseded load keeps no stale data
            val isCurrent = isCurrentLoad(requestId, email)
            // When the latest load's account no longer matches, its lists are emptied and an error
            // chosen by connectivity takes their place.
            val loadError = if (NetworkUtils.isConnected(ServiceLocator.context)) {
                ManageLoadError.Generic
            } else {
                ManageLoadError.AuthRequired
            }
            setState(
                state.copy(
                manageLoadError = if (isCurrent) {
                    state.manageLoadError
                } else {
                    loadError
                },
                manageSubscriptions = if (isCurrent) {
                    state.manageSubscriptions
                } else {
                    emptyList()
                },
                manageRecords = if (isCurrent) {
                    state.manageRecords
                } else {
                    emptyList()
                },
                manageLoading = false,
                ),
            )
        }
        // Runs for every load, but shouldReloadManage answers true only for the latest load with a
        // queued request.
        if (shouldReloadManage(requestId)) {
            reloadManage()
        }
    }
}
