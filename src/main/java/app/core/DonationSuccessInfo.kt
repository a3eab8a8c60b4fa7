package app.core

import app.SettlementState

/** What the success page of the international donation screen shows about a finished donation. */
data class DonationSuccessInfo(
    val settlement: SettlementState,
    val settledAmountIncludesFee: Boolean,
    val displayedAmountCents: Long,
    val orderId: String,
    val nameSuffix: String,
    val giftEndAtMs: Long?,
    val lifetimeTotalCents: Long?,
    val lifetimeItemCount: Int?,
    val lifetimeAddedCents: Long?,
)
