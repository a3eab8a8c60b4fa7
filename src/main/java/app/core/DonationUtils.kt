/*
 * Pure donation arithmetic and input checks, all on amounts in cents: processing fees, totals and
 * minimums that include them, an impact figure, suggested amounts, email and name checks, mapping
 * errors to load-error kinds, and donor request parameters.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DonationDonorEntity
import kotlin.math.min
import kotlin.math.roundToLong

/** Pure utility functions for donation logic. */
object DonationUtils {

    /**
     * Charges 0.8% rounded to the nearest cent, capped at 500; for example, 10,000 gives 80, and
     * from 62,500 upward the cap applies.
     */
    fun calculateBankFee(giftCents: Long): Long {
        val fee = (giftCents * 0.008).roundToLong()
        return min(fee, 500L)
    }

    /**
     * Charges 2.9% plus 30 cents, or 4.4% plus 30 when international; for example, 10,000 gives
     * 320.
     */
    fun calculateCardFee(giftCents: Long, international: Boolean = false): Long {
        val rate = if (international) 0.044 else 0.029
        return (giftCents * rate + 30).roundToLong()
    }

    fun totalWithFees(
        amountCents: Long,
        coverFees: Boolean,
        methodKind: PaymentMethodKind,
        isUpdatingGift: Boolean,
    ): Long {
        // When the donor does not cover fees, or an existing gift is being updated, the amount
        // passes through unchanged.
        if (!coverFees || isUpdatingGift) return amountCents
        val fee = feeFor(amountCents, methodKind)
        return amountCents + fee
    }

    /**
     * Card fees here always use the domestic rate, because international is never passed.
     */
    fun feeFor(giftCents: Long, methodKind: PaymentMethodKind): Long = when (methodKind) {
        PaymentMethodKind.Card -> calculateCardFee(giftCents)
        PaymentMethodKind.Bank -> calculateBankFee(giftCents)
    }

    /**
     * Impact value: (giftCents / 100) * 3,000,000 / 3,600,000, using the yearly amount for monthly gifts.
     * Returns null if below minGiftCents.
     */
    fun calculateImpactValue(amountCents: Long, isMonthly: Boolean, minGiftCents: Long): Long? {
        if (amountCents < minGiftCents) return null
        // Example: 1,000 monthly becomes 12,000 a year, then 120 × 3,000,000 / 3,600,000 = 100.
        val annual = if (isMonthly) amountCents * 12 else amountCents
        return ((annual.toDouble() / 100.0 * 3_000_000.0) / 3_600_000.0).roundToLong()
    }

    fun minimumWithFees(
        methodKind: PaymentMethodKind,
        isUpdatingGift: Boolean,
        minGiftCents: Long,
    ): Long {
        // The fee is added to the minimum only for a new gift; when updating, totalWithFees adds no
        // fee.
        if (isUpdatingGift) return minGiftCents
        val fee = feeFor(minGiftCents, methodKind)
        return minGiftCents + fee
    }

    /**
     * Suggests donation amounts relative to the current amount.
     */
    fun suggestAmounts(currentCents: Long): List<Long> {
        // Finds the largest preset below the current amount.
        val next = oneTimeAmounts.lastOrNull { it < currentCents }
        if (next == null) {
            // At or below the smallest preset, the current amount comes first, followed by the
            // next two presets; for example, 300 gives [300, 500, 1000].
            return (listOf(currentCents) + (oneTimeAmounts.filter { it > currentCents }.take(2)))
        }
        // Doubles the amount, rounds to the nearest 100 with halves rounding up, and caps it at
        // 2,500,000; for example, 1,234 gives [1000, 1234, 2500].
        val third = (((currentCents * 2) + 50) / 100 * 100)
            .coerceAtMost(2_500_000L)
        // distinct drops the third amount when the cap makes it equal the current amount; for
        // example, 2,500,000 yields only two entries.
        return listOf(next, currentCents, third).distinct()
    }

    /**
     * The local part has no whitespace or @, and the domain needs at least one dot with nonempty
     * labels on both sides.
     */
    private val emailPattern = Regex("^[^\\s@]+@[^\\s@.]+(\\.[^\\s@.]+)+$")

    fun isValidEmail(email: String): Boolean = emailPattern.matches(email.trim())

    /**
     * Needs at least two characters after trimming.
     */
    fun isValidName(name: String): Boolean = name.trim().length > 1

    /**
     * Entries are split on commas, trimmed, lowercased, stripped of blanks and deduplicated in
     * their first-seen order.
     */
    fun parseEmails(raw: String): List<String> =
        raw.split(',')
            .map { it.trim().lowercase() }
            .filter { it.isNotEmpty() }
            .distinct()
            .ifEmpty { paymentMethodTypes }

    fun classifyError(throwable: Throwable): ManageLoadError {
        if (throwable is AuthRequiredException) return ManageLoadError.AuthRequired
        // Unwraps WrappedException recursively, so it is classified by its cause.
        if (throwable is WrappedException) return classifyError(throwable.cause!!)
        val status = statusCode(throwable)
        return when (status) {
            401, 403, 2023 -> ManageLoadError.AuthRequired
            11001 -> ManageLoadError.DuplicateMonthlyGift
            999, 998 -> ManageLoadError.Network
            else -> ManageLoadError.Generic
        }
    }

    // The server's or HTTP code an error came with; 0 when it carries none.
    private fun statusCode(throwable: Throwable): Int = (throwable as? DisplayableException)?.code ?: 0

    /** Preset gift amounts in cents. */
    val oneTimeAmounts = listOf(
        500L, 1_000L, 1_500L, 2_500L, 3_500L, 5_000L, 7_500L,
        10_000L, 15_000L, 20_000L, 25_000L, 50_000L, 100_000L
    )

    val suggestedAmounts = listOf(2_500L, 5_000L, 10_000L)

    val paymentMethodTypes = listOf("card", "us_bank_account", "link")

    /**
     * newsletter_consent is always sent as "true" or "false", while email and name are sent only
     * when non-empty, without trimming.
     */
    fun buildDonorParams(donor: DonationDonorEntity): Map<String, String> {
        val map = mutableMapOf("newsletter_consent" to (if (donor.marketingConsent) "true" else "false"))
        if (donor.email.isNotEmpty()) map["donor_email"] = donor.email
        if (donor.name.isNotEmpty()) map["donor_name"] = donor.name
        return map
    }
}
