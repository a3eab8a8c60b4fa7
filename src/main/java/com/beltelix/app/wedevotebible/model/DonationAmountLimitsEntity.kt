/*
 * Holds a donation amount range in cents, parsed from a JSON object that may name each bound under
 * any of three keys.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

data class DonationAmountLimitsEntity(
    val minAmountCents: Long,
    val maxAmountCents: Long,
    val currency: String = "USD",
) {
    /**
     * For example, min 100 with max 5000 is valid, while min 100 with max 0 is not.
     */
    val isValid: Boolean
        get() = minAmountCents > 0L && maxAmountCents > minAmountCents

    companion object {
        fun parse(data: JsonElement?): DonationAmountLimitsEntity? {
            val root = data as? JsonObject ?: return null
            val min = root.firstLong("minAmount", "min", "minAmountCents")
            val max = root.firstLong("maxAmount", "max", "maxAmountCents")
            // One positive bound is enough to build an entity, and isValid then checks the pair.
            if (min <= 0 && max <= 0) return null
            return DonationAmountLimitsEntity(
                minAmountCents = min,
                maxAmountCents = max,
                currency = root.firstNonEmptyString("currency").ifEmpty { "USD" },
            )
        }
    }
}
