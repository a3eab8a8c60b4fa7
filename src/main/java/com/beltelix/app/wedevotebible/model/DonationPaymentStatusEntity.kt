/*
 * Reads a payment status JSON object into a status code, amount, pay method and fee payer.
 * isSettled counts only codes 300 and 310 as settled.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

data class DonationPaymentStatusEntity(
    val statusCode: Int,
    val amountCents: Long = 0,
    val payMethod: String = "",
    val processingFeePayer: String = "",
) {
    val isSettled: Boolean
        get() = statusCode == 300 || statusCode == 310

    companion object {
        fun parse(data: JsonElement?): DonationPaymentStatusEntity? {
            // Anything other than a JSON object yields null rather than a default status.
            val obj = data as? JsonObject ?: return null
            // The -1 fallback is neither 300 nor 310, so isSettled stays false for it.
            val statusCode = obj.firstLong("status", fallback = -1L).toInt()
            val amountCents = obj.firstLong("amount", "amountPaid")
            val payMethod = obj.firstNonEmptyString("payMethod")
            val payer = obj.firstNonEmptyString("processingFeePayer", "feePayer")
            return DonationPaymentStatusEntity(
                statusCode = statusCode,
                amountCents = amountCents,
                payMethod = payMethod,
                processingFeePayer = payer,
            )
        }
    }
}
