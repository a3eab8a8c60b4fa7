package app.core

import com.stripe.android.paymentsheet.model.PaymentOption
import com.beltelix.app.wedevotebible.model.DonationGiftRecordEntity
import com.beltelix.app.wedevotebible.model.DonationSubscriptionEntity

/**
 * Immutable screen state. Every derived property below is recomputed from these fields on each
 * read, so changing one field never leaves a derived value stale. The default amount of 2500 cents
 * lies inside the default range of 200 to 2500000 cents.
 */
data class IntlDonationUiState(
    /** Whether the user is signed in. */
    val isLogin: Boolean = false,
    val screen: DonationScreen = DonationScreen.Give,
    /**
     * Whether the active gift has been loaded. Until it has, the gift-aware layer falls back to
     * the locally persisted hint instead of [currentGift].
     */
    val giftLoaded: Boolean = false,
    /** Locally persisted hint that the signed-in user has a live monthly gift (used before the gift is loaded). */
    val hasLiveMonthlyHint: Boolean = false,
    val currentGift: DonationSubscriptionEntity? = null,
    val tab: DonationTab = DonationTab.NewGift,
    val step: DonationAmountType = DonationAmountType.Amount,
    /** Whether the donor went back to change the amount (see toAmountStep). */
    val isEditingAmount: Boolean = false,
    val frequencyMonthly: Boolean = false,
    val amountCents: Long = 2500L,
    val otherSelected: Boolean = false,
    /** Display text of the "other" custom-amount input. */
    val customAmountInput: String = "",
    /** True once the donor has explicitly picked/typed an amount. */
    val userTouchedAmount: Boolean = false,
    val coverFees: Boolean = false,
    val methodKind: PaymentMethodKind = PaymentMethodKind.Card,
    val minGiftCents: Long = 200L,
    val maxGiftCents: Long = 2500000L,
    val donorName: String = "",
    val donorEmail: String = "",
    val marketingConsent: Boolean = false,
    val donorNameBlurred: Boolean = false,
    val donorEmailBlurred: Boolean = false,
    val receiptSheetVisible: Boolean = false,
    val donorFocusRequest: DonorFocusRequest? = null,
    val sessionReady: Boolean = false,
    val sessionFailed: Boolean = false,
    val paymentOptionLabel: String = "",
    val paymentOption: PaymentOption? = null,
    val paymentOptionType: String = "",
    val paymentInFlight: Boolean = false,
    val methodSheetPresented: Boolean = false,
    val intentSyncInFlight: Boolean = false,
    val submitInFlight: Boolean = false,
    /** In-flight latch for a queued confirm that has not yet been dispatched. */
    val confirmQueued: Boolean = false,
    val errorMessage: String? = null,
    val successInfo: DonationSuccessInfo? = null,
    val manageSubscriptions: List<DonationSubscriptionEntity> = emptyList(),
    val manageRecords: List<DonationGiftRecordEntity> = emptyList(),
    val manageLoading: Boolean = false,
    val manageLoadError: ManageLoadError? = null,
    val manageActionInFlight: Boolean = false,
) {
    // --- Gift-aware layer ---

    /**
     * Whether the user has a live recurring gift.
     * True iff the gift has loaded and [currentGift] is set, OR it has not loaded yet and the
     * locally persisted [hasLiveMonthlyHint] says so.
     */
    val isGiftSelectionActive: Boolean
        get() = if (giftLoaded) currentGift != null else hasLiveMonthlyHint

    /** Active AND the monthly tab is selected. */
    val isMonthlyGift: Boolean
        get() = isGiftSelectionActive && tab == DonationTab.MonthlyGift

    /**
     * Recurring-frequency state. With an active gift it tracks [tab] exactly — New Gift forces
     * one-time even if [frequencyMonthly] is still toggled. Without one it is the plain [frequencyMonthly].
     */
    val isMonthlyFrequency: Boolean
        get() = if (isGiftSelectionActive) tab == DonationTab.MonthlyGift else frequencyMonthly

    /** Minimum allowed amount for the current method and tab. */
    val effectiveMinCents: Long
        get() = DonationUtils.minimumWithFees(methodKind, isMonthlyGift, minGiftCents)

    /** Monthly frequency outside the monthly-gift tab, for a signed-out user. */
    val isFrequencyChoiceVisible: Boolean
        get() = isMonthlyFrequency && !isMonthlyGift && !isLogin

    // --- Derived ---

    val isAmountInRange: Boolean
        get() = amountCents in effectiveMinCents..maxGiftCents

    // This includes intentSyncInFlight, which isPaymentBusy leaves out. Neither property covers
    // confirmQueued or manageActionInFlight; isBusy covers those.
    val isProcessing: Boolean
        get() = paymentInFlight || methodSheetPresented || intentSyncInFlight || submitInFlight

    // Zero and negative amounts count as no amount. This check is separate from isAmountInRange,
    // so an amount can be present yet out of range.
    val hasAmount: Boolean
        get() = amountCents > 0

    // This matches the exact type string only. An empty type, before any option is chosen, gives
    // false.
    val isGooglePay: Boolean
        get() = paymentOptionType == "google_pay"

    /** Total charged to the donor — base plus any covered fees. */
    val totalCents: Long
        get() = DonationUtils.totalWithFees(amountCents, coverFees, methodKind, isMonthlyGift)

    // Like isProcessing, but without intentSyncInFlight, so an intent sync alone leaves this
    // false.
    val isPaymentBusy: Boolean
        get() = paymentInFlight || methodSheetPresented || submitInFlight

    val isEmailBlank: Boolean
        get() = DonationUtils.isValidEmail(donorEmail)

    val isNameBlank: Boolean
        get() = DonationUtils.isValidName(donorName)

    // Both the name and email flags must be true. Either one alone leaves this false.
    val isDonorBlank: Boolean
        get() = isNameBlank && isEmailBlank

    /** The processing fee for the amount and payment method. */
    val processingFeeCents: Long
        get() = DonationUtils.feeFor(amountCents, methodKind)

    /** No current gift, but there are subscriptions to manage. */
    val hasManageableSubscriptions: Boolean
        get() = currentGift == null && manageSubscriptions.isNotEmpty()

    /**
     * Whether the entered amount differs from the existing gift's current amount (or the gift is
     * paused). Without an active monthly gift it is always true.
     */
    val hasAmountChanged: Boolean
        get() {
            // With no current gift, every amount counts as changed, so this check never holds back
            // a first gift.
            val gift = currentGift ?: return true
            // A paused gift counts as changed even when the entered amount equals the gift's
            // amount. On the new-gift tab any amount counts as changed, even though a gift exists.
            return if (!isMonthlyGift) true else amountCents != gift.amountCents || gift.isPaused()
        }

    // The blurred flag only takes effect while isEmailBlank is false. Clearing that condition
    // hides the state without resetting donorEmailBlurred.
    val isEmailBlurActive: Boolean
        get() = donorEmailBlurred && !isEmailBlank

    // The same rule as the email version: donorNameBlurred is kept but ignored while isNameBlank
    // is true.
    val isNameBlurActive: Boolean
        get() = donorNameBlurred && !isNameBlank

    /** Coarse in-flight latch. */
    val isBusy: Boolean
        get() = confirmQueued || paymentInFlight || submitInFlight || manageActionInFlight
}
