/*
 * Holds the donation screen's Compose state and drives a give-then-pay flow with the payment
 * sheet. UI actions arrive through onAction, and the amount step's validation starts performSync,
 * which opens a checkout session and sends the screen a ConfigureFlowController effect. The screen
 * answers through onCheckoutResult, onPaymentOptionSelected, fetchClientSecret and
 * onPaymentResult. Confirmation runs through FirePendingGateAction, at once if a session is ready
 * or after being queued in state until it is. Manage-page loads are numbered by currentLoadToken
 * so only the latest load for the current account writes its results.
 */
package com.beltelix.app.wedevotebible.user.donation.intl

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AmountPromptState
import app.core.DonationAmountType
import app.core.DonationBl
import app.core.DonationScreen
import app.core.DonationTab
import app.core.IntlDonationUiState
import app.core.IntlStripeSyncSignature
import app.core.LocalizedStrings
import app.core.SDKSingleton
import app.core.SessionBl
import com.beltelix.app.wedevotebible.model.DonationDonorEntity
import com.beltelix.app.wedevotebible.model.DonationOrderEntity
import com.beltelix.app.wedevotebible.model.DonationSubscriptionEntity
import com.stripe.android.model.PaymentMethod
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.model.PaymentOption
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The international donation screen's state and work: the amount and donor on the give page, the
 * checkout session and payment through the donation business layer ([donationBl]), the success
 * page, and the gift lists of the manage page.
 */
internal class IntlDonationViewModel : ViewModel() {

    /** A step of the payment gate (see FirePendingGateAction). */
    enum class PendingGateStep { PresentOptions, Confirm }

    /** What a finished payment settles: shown on the success page. */
    data class SettlementDetails(
        val includesFee: Boolean,
        val amountCents: Long,
        val donorEmail: String,
        val nameSuffix: String,
        val paymentOption: Long?,
        val lifetimeTotalCents: Long?,
        val lifetimeItemCount: Int?,
    )

    val donationBl: DonationBl get() = SDKSingleton.sdk.getDonationBl()
    private val sessionBl: SessionBl get() = SDKSingleton.sdk.getSessionBl()

    /**
     * Compose-observed state that each change replaces with a whole copy, so a method that reads
     * it once into s keeps working on that copy.
     */
    var state: IntlDonationUiState by mutableStateOf(IntlDonationUiState())
        private set

    /**
     * Buffered one-shot commands for the screen: send suspends if the buffer is full, while
     * trySend drops the effect instead. Because it is read through receiveAsFlow, each effect
     * reaches only one collector.
     */
    val effects = Channel<CheckoutEffect>(Channel.BUFFERED)

    /**
     * Message held for the next Confirm gate step, which shows it as an error and clears it.
     */
    private var pendingSecret: String? = null
    /**
     * Counts checkout sessions opened by performSync; FirePendingGateAction copies it into
     * confirmedSessionId when confirming.
     */
    private var sessionCounter = 0L
    private var confirmedSessionId = 0L
    private var pendingOrder: DonationOrderEntity? = null
    /**
     * Number of the latest manage-page load; a load whose number no longer matches has been
     * superseded and must not write results.
     */
    var currentLoadToken = 0L
        private set
    /**
     * A boolean, so several reloads asked for during one load collapse into a single follow-up
     * load.
     */
    private var reloadQueued = false

    fun uiState(): IntlDonationUiState = state

    @JvmName("updateState") // the property's private setter holds setState's JVM name
    fun setState(value: IntlDonationUiState) {
        state = value
    }

    fun effects(): Flow<CheckoutEffect> = effects.receiveAsFlow()

    fun takePendingSecret(): String? = pendingSecret

    fun setPendingSecret(value: String?) {
        pendingSecret = value
    }

    fun setSubmitInFlight(value: Boolean) {
        state = state.copy(submitInFlight = value)
    }

    fun currentSessionId(): Long = sessionCounter

    fun setSessionId(id: Long) {
        confirmedSessionId = id
    }

    fun start() {
        state = state.copy(isLogin = sessionBl.isLoggedIn())
    }

    /** The sign-in, the server's amount limits and, for a signed-in donor, the gift lists. */
    fun refresh() {
        val loggedIn = sessionBl.isLoggedIn()
        state = state.copy(isLogin = loggedIn)
        viewModelScope.launch {
            // A null answer leaves the previous limits in place.
            donationBl.getAmountLimits()?.let {
                state = state.copy(minGiftCents = it.minAmountCents, maxGiftCents = it.maxAmountCents)
            }
        }
        // Signed out, the gift is marked loaded and empty without any request, so the screen stops
        // waiting.
        if (loggedIn) reloadManage() else state = state.copy(giftLoaded = true, currentGift = null)
    }

    fun onSessionChanged() = refresh()

    fun onLoginGuideClosed() {
        state = rewindToAmountStep(state)
    }

    /**
     * The signed-in user's id, or empty when signed out; isCurrentLoad compares it so that a load
     * started for one account does not fill the page after a switch.
     */
    private fun accountKey(): String = if (sessionBl.isLoggedIn()) sessionBl.currentUserId() else ""

    /**
     * True only for the latest load while the same account is still signed in; callers pass
     * accountKey() as email.
     */
    fun isCurrentLoad(requestId: Long, email: String): Boolean =
        requestId == currentLoadToken && email == accountKey()

    /**
     * Consumes the queued flag only for the latest load, so exactly one follow-up load runs.
     */
    fun shouldReloadManage(requestId: Long): Boolean {
        if (requestId != currentLoadToken || !reloadQueued) return false
        reloadQueued = false
        return true
    }

    /** Loads the gift lists; a load asked for while one runs follows it. */
    fun reloadManage() {
        // Example: while load 3 runs, two more reloads only set the flag; when load 3 ends,
        // LoadManageState starts load 4 once.
        if (state.manageLoading) {
            reloadQueued = true
            return
        }
        // Numbered before launching so LoadManageState can tell whether it was superseded.
        val requestId = ++currentLoadToken
        state = state.copy(manageLoading = true, manageLoadError = null)
        viewModelScope.launch { LoadManageState(requestId, accountKey()) }
    }

    fun applyGift(requestId: Long, accountEmail: String, gift: DonationSubscriptionEntity?, disableGift: Boolean) {
        if (!isCurrentLoad(requestId, accountEmail)) return
        // The tab moves to MonthlyGift only when a gift exists and disableGift is false;
        // LoadManageState passes true, so its loads never switch the tab.
        state = state.copy(
            giftLoaded = true,
            currentGift = gift,
            hasLiveMonthlyHint = gift != null,
            tab = if (gift != null && !disableGift) DonationTab.MonthlyGift else state.tab,
        )
    }

    fun onAction(action: ManageAction) {
        val s = state
        when (action) {
            ManageAction.OpenManage -> {
                state = s.copy(screen = DonationScreen.Manage)
                reloadManage()
            }
            ManageAction.CloseManage -> state = s.copy(screen = DonationScreen.Give)
            ManageAction.ReloadManage -> reloadManage()
            is ManageAction.SwitchTab -> state = s.copy(tab = action.tab)
            is ManageAction.SelectPreset -> state = s.copy(
                amountCents = action.amountCents, otherSelected = false, customAmountInput = "", userTouchedAmount = true,
            )
            // Re-reads any custom text already typed, so going back to Other restores that amount.
            ManageAction.SelectOther -> state = s.copy(
                otherSelected = true, amountCents = centsOf(s.customAmountInput), userTouchedAmount = true,
            )
            is ManageAction.InputCustomAmount -> {
                val text = sanitizeAmount(action.raw)
                // Example: sanitized text 12.5 gives 1250 cents, and text that does not parse
                // gives 0.
                state = s.copy(otherSelected = true, customAmountInput = text, amountCents = centsOf(text), userTouchedAmount = true)
            }
            is ManageAction.ToggleCoverFees -> state = s.copy(coverFees = action.cover)
            is ManageAction.InputDonorName -> state = s.copy(donorName = action.value)
            is ManageAction.InputDonorEmail -> state = s.copy(donorEmail = action.value)
            is ManageAction.ToggleMarketingConsent -> state = s.copy(marketingConsent = action.consent)
            is ManageAction.ToggleMonthly -> state = s.copy(frequencyMonthly = action.monthly)
            ManageAction.BlurDonorName -> state = s.copy(donorNameBlurred = true)
            ManageAction.BlurDonorEmail -> state = s.copy(donorEmailBlurred = true)
            ManageAction.OpenReceiptSheet -> state = s.copy(receiptSheetVisible = true)
            ManageAction.DismissReceiptSheet -> state = s.copy(receiptSheetVisible = false)
            ManageAction.ContinueToPayment -> continueToPayment()
            // The same button advances from the amount step and pays from the payment step.
            ManageAction.Submit -> if (s.step == DonationAmountType.Amount) continueToPayment() else submitPayment()
            ManageAction.RetrySession -> viewModelScope.launch { ScheduleSyncState(immediate = true) }
            ManageAction.BackToAmount -> state = s.copy(step = DonationAmountType.Amount, isEditingAmount = true)
            ManageAction.CloseSuccess -> state = s.copy(screen = DonationScreen.Give, step = DonationAmountType.Amount, successInfo = null)
            ManageAction.DismissError -> state = s.copy(errorMessage = null)
            is ManageAction.NewGiftFromManage -> state = toAmountStep(s.copy(screen = DonationScreen.Give, frequencyMonthly = action.monthly))
            ManageAction.DonorFocusConsumed -> state = s.copy(donorFocusRequest = null)
            // Changing, pausing, resuming and stopping a monthly gift go through RunManageActionState,
            // which is not in the build yet.
            else -> Unit
        }
    }

    /** The amount step's button: an amount outside the limits (none chosen among them) is refused. */
    private fun continueToPayment() {
        val s = state
        when (nextAmountAction(s)) {
            AmountPromptState.EnterAmount -> state = s.copy(errorMessage = LocalizedStrings.messageEnterAmount)
            AmountPromptState.AmountError -> state = s.copy(
                errorMessage = if (s.amountCents < s.effectiveMinCents) {
                    String.format(LocalizedStrings.donationAmountMinimum, money(s.effectiveMinCents), money(s.effectiveMinCents))
                } else LocalizedStrings.messageEnterAmount,
            )
            AmountPromptState.NoChange -> Unit
            AmountPromptState.Terms -> {
                // A monthly gift from a signed-out donor shows the login guide instead of opening
                // a session; trySend drops the effect if the buffer is full.
                if (s.isMonthlyFrequency && !s.isLogin) {
                    state = s.copy(step = DonationAmountType.Payment)
                    effects.trySend(CheckoutEffect.ShowLoginGuide)
                    return
                }
                state = s.copy(step = DonationAmountType.Payment, isEditingAmount = false, errorMessage = null)
                // Clears any old error and opens the checkout session right away so it can be
                // ready by the time the donor pays.
                viewModelScope.launch { ScheduleSyncState(immediate = true) }
            }
        }
    }

    /** The payment step's button: confirms once the checkout session is configured, or queues until it is. */
    private fun submitPayment() {
        if (state.isBusy) return
        // A missing donor field stops the submit and asks the screen to focus that field.
        firstMissingField(state)?.let {
            state = state.copy(donorFocusRequest = it)
            return
        }
        state = state.copy(submitInFlight = true)
        // Without a session, the confirm waits in confirmQueued for onCheckoutResult, and a sync
        // starts only if none is already running.
        if (!state.sessionReady) {
            state = state.copy(confirmQueued = true)
            if (!state.intentSyncInFlight) viewModelScope.launch { ScheduleSyncState(immediate = true) }
            return
        }
        viewModelScope.launch { FirePendingGateAction(PendingGateStep.Confirm) }
    }

    /** Opens a checkout session on the payment server and has the screen configure the payment sheet with it. */
    suspend fun performSync() {
        val s = state
        // The session config and amount below come from s, the state before this call, so edits
        // made during the request are not part of this session.
        state = s.copy(intentSyncInFlight = true, sessionFailed = false, sessionReady = false)
        try {
            // A failure here goes to the catch below, so the counter rises only for sessions that
            // opened.
            val session = donationBl.prepareCheckoutSession(STRIPE_API_VERSION)
            sessionCounter++
            val signature = IntlStripeSyncSignature(
                config = listOf(session.publishableKey, session.customerId, s.isMonthlyFrequency, s.donorName.trim(), s.donorEmail.trim()).joinToString("|"),
                chargedCents = s.totalCents,
            )
            // The signature joins the publishable key, customer id, frequency, trimmed name and
            // email with | and carries the charged amount. intentSyncInFlight stays true until
            // onCheckoutResult answers.
            effects.send(
                CheckoutEffect.ConfigureFlowController(
                    session.publishableKey, session, s.totalCents, s.isMonthlyFrequency, s.donorName.trim(), s.donorEmail.trim(), signature,
                ),
            )
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Rethrown so that cancelling the view model's scope is not shown as a failed sync.
            throw e
        } catch (e: Throwable) {
            // A failed session also ends any submit and drops a queued confirm, so the donor must
            // press pay again.
            state = state.copy(
                intentSyncInFlight = false, sessionFailed = true, submitInFlight = false, confirmQueued = false,
                errorMessage = LocalizedStrings.messageDonationSyncFailed(),
            )
        }
    }

    /** The payment sheet's answer to a configuration; a queued confirm goes on once it is ready. */
    fun onCheckoutResult(signature: IntlStripeSyncSignature, success: Boolean, error: Throwable?, paymentOption: PaymentOption?) {
        if (!success) {
            state = state.copy(
                intentSyncInFlight = false, sessionFailed = true, submitInFlight = false, confirmQueued = false,
                errorMessage = error?.message ?: LocalizedStrings.messageDonationSyncFailed(),
            )
            return
        }
        // The chosen option is recorded before sessionReady is set, so a queued Confirm sees its
        // label.
        onPaymentOptionSelected(paymentOption)
        val queued = state.confirmQueued
        state = state.copy(intentSyncInFlight = false, sessionReady = true, confirmQueued = false)
        if (queued) viewModelScope.launch { FirePendingGateAction(PendingGateStep.Confirm) }
    }

    fun onPaymentOptionSelected(option: PaymentOption?) {
        val picking = state.methodSheetPresented
        state = state.copy(
            paymentOption = option,
            paymentOptionLabel = option?.label.orEmpty(),
            paymentOptionType = option?.paymentMethodType.orEmpty(),
            methodSheetPresented = false,
        )
        // The picker opened on the way to paying: a method chosen goes on to confirm, a closed picker ends the submit.
        if (picking && option != null) viewModelScope.launch { FirePendingGateAction(PendingGateStep.Confirm) }
        else if (picking) state = state.copy(submitInFlight = false)
    }

    /** Makes the order on the payment server for the amount charged; the payment sheet confirms its client secret. */
    suspend fun fetchClientSecret(paymentMethod: PaymentMethod?): String {
        // Amount, frequency and donor come from the state at this call, and the order is kept in
        // pendingOrder for settlement; an error from createOrder reaches the caller.
        val s = state
        val order = donationBl.createOrder(
            s.totalCents, s.isMonthlyFrequency, DonationDonorEntity(s.donorEmail.trim(), s.donorName.trim(), s.marketingConsent),
        )
        pendingOrder = order
        return order.clientSecret
    }

    fun onPaymentResult(result: PaymentSheetResult) {
        when (result) {
            PaymentSheetResult.Completed -> {
                val s = state
                // Snapshot taken now, before settlement runs in a coroutine; the payment option
                // and lifetime figures are left null here.
                val details = SettlementDetails(
                    includesFee = s.coverFees,
                    amountCents = s.totalCents,
                    donorEmail = s.donorEmail.trim(),
                    nameSuffix = resolveDonorName(s.donorName, s.donorEmail).orEmpty(),
                    paymentOption = null,
                    lifetimeTotalCents = null,
                    lifetimeItemCount = null,
                )
                viewModelScope.launch { SettleAndShowSuccessState(pendingOrder, details) }
            }
            // A canceled sheet ends both flags without an error, so the donor can pay again.
            PaymentSheetResult.Canceled -> state = state.copy(paymentInFlight = false, submitInFlight = false)
            is PaymentSheetResult.Failed -> state = state.copy(
                paymentInFlight = false, submitInFlight = false,
                errorMessage = result.error.message ?: LocalizedStrings.messageDonationFailure(),
            )
        }
    }

    /** What the donor was charged for the settled donation. */
    fun settledCents(): Long = state.totalCents

    /**
     * Runs after the success page is set: the order is dropped and sessionReady cleared, so the
     * next payment opens a new session, and a signed-in donor's gift lists reload.
     */
    fun onSettled() {
        pendingOrder = null
        state = state.copy(sessionReady = false)
        if (state.isLogin) reloadManage()
    }

    /**
     * Example: 12.345 becomes 1234.5 and truncates to 1234 cents; empty or non-numeric text gives
     * 0.
     */
    private fun centsOf(text: String): Long = text.toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: 0L

    /**
     * Locale.US keeps a dot as the decimal mark; 1250 gives $12.50.
     */
    private fun money(cents: Long): String = String.format(Locale.US, "$%.2f", cents / 100.0)

    companion object {
        /** How many gift records the manage page lists. */
        const val GIFT_RECORD_LIMIT = 50

        /** The payment API version the customer's ephemeral key is made for. */
        const val STRIPE_API_VERSION = "2024-06-20"
    }
}
