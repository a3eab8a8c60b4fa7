/*
 * Finishes a completed payment. It asks the business layer to confirm the order as settled, shows
 * the success page built from the settlement details, and then calls onSettled. A missing order, a
 * false answer or any thrown error shows the settlement as Processing rather than Received.
 */
package com.beltelix.app.wedevotebible.user.donation.intl

import app.core.DonationScreen
import app.core.DonationSuccessInfo
import app.SettlementState
import com.beltelix.app.wedevotebible.model.DonationOrderEntity

internal suspend fun IntlDonationViewModel.SettleAndShowSuccessState(
    order: DonationOrderEntity?,
    details: IntlDonationViewModel.SettlementDetails?,
) {
    val synced = runCatching {
        if (order != null) donationBl.confirmSettled(order) else false
    }.getOrDefault(false)

    // Both flight flags end here, since onPaymentResult leaves them set for a completed payment.
    setState(state.copy(
        screen = DonationScreen.Success,
        submitInFlight = false,
        paymentInFlight = false,
        successInfo = DonationSuccessInfo(
            settlement = if (synced) SettlementState.Received else SettlementState.Processing,
            settledAmountIncludesFee = details?.includesFee == true,
            displayedAmountCents = details?.amountCents ?: state.totalCents,
            orderId = order?.orderId.orEmpty(),
            nameSuffix = details?.nameSuffix.orEmpty(),
            giftEndAtMs = details?.paymentOption,
            lifetimeTotalCents = details?.lifetimeTotalCents,
            lifetimeItemCount = details?.lifetimeItemCount,
            lifetimeAddedCents = if (details?.includesFee == true) settledCents() else null,
        ),
    ))

    onSettled()
}
