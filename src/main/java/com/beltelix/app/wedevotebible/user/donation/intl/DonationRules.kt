package com.beltelix.app.wedevotebible.user.donation.intl

import app.core.AmountPromptState
import app.core.BillingDetails
import app.core.DonationAmountType
import app.core.DonationScreen
import app.core.DonationTab
import app.core.DonorFocusRequest
import app.core.IntlDonationUiState
import app.core.IntlStripeSyncSignature
import app.core.PaymentOutcome
import com.beltelix.app.wedevotebible.model.DonationSubscriptionEntity
import java.util.Calendar

/**
 * Leaving the monthly-gift tab also switches to the new-gift tab at the Amount step, so editing an
 * amount always starts a fresh gift; other tabs keep their current step.
 */
internal fun toAmountStep(state: IntlDonationUiState): IntlDonationUiState {
    var s = state.copy(
        isEditingAmount = true,
        donorFocusRequest = null,
    )
    if (s.tab == DonationTab.MonthlyGift) {
        s = s.copy(
            tab = DonationTab.NewGift,
            step = DonationAmountType.Amount,
        )
    }
    return s
}

internal fun rewindToAmountStep(state: IntlDonationUiState): IntlDonationUiState {
    // Only signed-out monthly donors on the Payment step are sent back to Amount; any other state
    // is returned unchanged.
    return if (!state.isLogin && state.isMonthlyFrequency && state.step == DonationAmountType.Payment) {
        state.copy(
            step = DonationAmountType.Amount,
        )
    } else state
}

/** A gift row that actually exists. null = none. */
internal fun hasGift(gift: DonationSubscriptionEntity?): Boolean = gift != null

internal fun toSubscriptionStatus(gift: DonationSubscriptionEntity): DonationSubscriptionState {
    val pauseResumesAtMillis = gift.pauseResumesAtMillis
    val nextChargeAtMillis = gift.nextChargeAtMillis
    return when {
        // The paused cases are checked first, so a paused gift never shows as Active even when it
        // still has a next charge date.
        gift.isPaused() && pauseResumesAtMillis != null ->
            DonationSubscriptionState.PausedUntil(pauseResumesAtMillis)
        gift.isPaused() -> DonationSubscriptionState.PausedManual
        nextChargeAtMillis != null -> DonationSubscriptionState.Active(nextChargeAtMillis)
        else -> DonationSubscriptionState.ActiveNoDate
    }
}

/** The resume date of a paused gift, otherwise its next charge date. */
internal fun getNextBillingOrResumeMillis(gift: DonationSubscriptionEntity): Long? {
    // May be null in either branch; a paused gift without a resume date yields null even if it has
    // a next charge date.
    return if (gift.isPaused()) gift.pauseResumesAtMillis else gift.nextChargeAtMillis
}

/**
 * Whether [synced] still matches [current]: the same config, and the same charged amount
 * unless the payment option is a card.
 */
internal fun isPaymentMethodUnchanged(
    synced: IntlStripeSyncSignature?,
    current: IntlStripeSyncSignature,
    paymentOptionType: String,
): Boolean {
    // No synced signature means the flow controller was never configured, so this counts as a
    // change.
    if (synced == null || synced.config != current.config) return false
    // For cards a different charged amount still counts as unchanged; other payment options must
    // match the amount too.
    return synced.chargedCents == current.chargedCents || paymentOptionType == "card"
}

/**
 * For a paused gift: the index of the one- to three-month pause that ends on its resume date
 * (0 when none matches), or 3 when it has a next charge date but no resume date. 0 otherwise.
 */
internal fun countMonthsUntilResume(gift: DonationSubscriptionEntity?): Int {
    if (gift == null || !gift.isPaused()) return 0
    val nextChargeAt = gift.nextChargeAtMillis
    // A paused gift with a next charge date but no resume date maps to index 3; with neither, it
    // maps to 0.
    val resumeAt = gift.pauseResumesAtMillis ?: return if (nextChargeAt != null) 3 else 0
    if (nextChargeAt == null) return 0
    // Compared at whole-second precision. Example: next charge on Jan 15 and resume on Mar 15
    // matches months = 2, giving index 1. No match gives -1, which is raised to 0.
    return (1..3).indexOfFirst { months ->
        addMonths(nextChargeAt, months)?.let { it / 1000 == resumeAt / 1000 } == true
    }.coerceAtLeast(0)
}

/**
 * Adds [months] calendar months to [nextChargeMillis].
 *
 * @return null when either value is missing or [months] is not positive.
 */
internal fun addMonths(nextChargeMillis: Long?, months: Int?): Long? {
    if (months == null || months <= 0 || nextChargeMillis == null) return null
    // Uses the device's default time zone and calendar, so month boundaries follow local time.
    // Calendar clamps the day: Jan 31 plus one month gives the last day of February.
    val cal = Calendar.getInstance()
    cal.timeInMillis = nextChargeMillis
    cal.add(Calendar.MONTH, months)
    return cal.timeInMillis
}

internal fun firstMissingField(state: IntlDonationUiState): DonorFocusRequest? = when {
    !state.isNameBlank -> DonorFocusRequest.Name
    !state.isEmailBlank -> DonorFocusRequest.Email
    else -> null
}

internal fun canSubmitGift(state: IntlDonationUiState): Boolean =
    state.isLogin &&
        state.screen == DonationScreen.Give &&
        !state.isGiftSelectionActive &&
        state.step == DonationAmountType.Amount &&
        state.isMonthlyFrequency &&
        state.isAmountInRange

/**
 * Keeps at most ten digits, no more than two of them after a single decimal point.
 */
internal fun sanitizeAmount(raw: String): String {
    val sb = StringBuilder()
    var hasDot = false
    var decimals = 0
    var intDigits = 0
    for (ch in raw) {
        when {
            ch in '0'..'9' -> {
                // Counts every kept digit, including decimals, so the ten-digit limit covers the
                // whole value: "12345678901" becomes "1234567890".
                if (intDigits >= 10) continue
                if (hasDot) {
                    if (decimals >= 2) continue
                    decimals++
                }
                intDigits++
                sb.append(ch)
            }
            // A second '.' is dropped. A leading '.' gets a zero in front: ".5" becomes "0.5".
            ch == '.' && !hasDot -> {
                if (sb.isEmpty()) sb.append('0')
                sb.append('.')
                hasDot = true
            }
        }
    }
    // Drop leading zeros: "007" → "7", but "0.00" and "0.5" keep their zero before ".".
    while (sb.length > 1 && sb[0] == '0' && sb[1] != '.') sb.deleteCharAt(0)
    return sb.toString()
}

internal fun nextAmountAction(state: IntlDonationUiState): AmountPromptState = when {
    // The order matters: a zero or negative amount prompts for entry before the range check can
    // report an error.
    state.amountCents <= 0L -> AmountPromptState.EnterAmount
    !state.isAmountInRange -> AmountPromptState.AmountError
    !state.hasAmountChanged -> AmountPromptState.NoChange
    else -> AmountPromptState.Terms
}

/** The trimmed nickname, or null when it is empty or starts with the email. */
internal fun resolveDonorName(nickname: String?, email: String?): String? {
    val name = nickname?.trim().orEmpty()
    if (name.isEmpty()) return null
    val mail = email?.trim().orEmpty()
    if (mail.isNotEmpty() && name.startsWith(mail, ignoreCase = true)) return null
    return name
}

internal fun isNotFailed(outcome: PaymentOutcome): Boolean = outcome != PaymentOutcome.Failed

/**
 * The configured billing details once a payment option is selected, otherwise the typed values.
 *
 * @param liveName typed donor name.
 * @param liveEmail typed donor email.
 * @param configured configured name/email.
 */
internal fun resolveBillingDetails(
    hasPaymentSelection: Boolean,
    liveName: String,
    liveEmail: String,
    configured: BillingDetails,
): BillingDetails {
    // Once a payment option is selected, the configured details win even if the typed values
    // differ.
    if (hasPaymentSelection) return configured
    return BillingDetails(
        name = liveName.trim(),
        email = liveEmail.trim(),
    )
}
