/*
 * Runs the international donation screen: a view model owns the state and the checkout logic, a
 * Compose tree draws that state, and a Stripe coordinator shows the payment sheet. The activity
 * builds the coordinator first, because every checkout effect the view model emits is turned into
 * a coordinator call. Sheet results, option changes and client-secret requests go back to the view
 * model through the coordinator's callback. The view model's busy flag and the session events from
 * EventBus also drive the activity: the busy flag shows or hides a processing dialog, and session
 * events are forwarded to the view model.
 */
package com.beltelix.app.wedevotebible.user.donation.intl

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.core.AppUtils
import app.core.DonationAmountType
import app.core.DonationScreen
import app.core.EpisodePlayer
import app.core.LoadingDialog
import app.core.LoginGuideDialog
import app.core.SessionChangedEvent
import app.core.Strings
import app.core.ThemeUtils
import app.core.setAppiumContent
import com.stripe.android.model.PaymentMethod
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.model.PaymentOption
import com.beltelix.app.wedevotebible.base.RootActivity
import com.ralterix.bible.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * International donation screen. State lives in [IntlDonationViewModel] and renders through
 * the Compose tree in [IntlDonationRoot]; the Stripe payment sheet is driven by
 * [IntlStripeCoordinator].
 *
 * The activity collects effects, shows the processing and login-guide dialogs, and registers
 * the back handler and `EventBus`.
 */
internal class IntlDonationActivity : RootActivity() {

    private val viewModel by viewModels<IntlDonationViewModel>()

    /**
     * Set in onCreate before collectEffects runs, since the effect handlers call it. If
     * launchLoading() returns true, it stays unset.
     */
    private lateinit var coordinator: IntlStripeCoordinator
    /**
     * Built once on first use and then reused. It is cleared in onDestroy.
     */
    private var processingDialog: LoadingDialog? = null
    private var loginGuideDialog: LoginGuideDialog? = null

    /**
     * Sets the status-bar colour below Android 14: the theme's overlay colour composited over
     * its background when tinted, otherwise the activity's background colour. On Android 14+
     * nothing is set here.
     */
    private fun applyLegacyStatusBarTint(tinted: Boolean) {
        if (AppUtils.isAndroid14Plus()) return
        val overlay = Color(ThemeUtils.getAttrColor(this, R.attr.theme_neutral_overlay_bg_color))
        window.statusBarColor = if (tinted) overlay.compositeOver(Color(ThemeUtils.getAttrColor(this, R.attr.theme_neutral_10_color))).toArgb()
        else pageBackgroundColor()
    }

    private fun collectEffects() {
        // Collection runs from onCreate until the scope is cancelled on destroy, not only while
        // the screen is resumed, so effects are handled even when the activity is stopped.
        lifecycleScope.launch {
            viewModel.effects().collect { effect ->
                when (effect) {
                    is CheckoutEffect.ConfigureFlowController -> coordinator.present(
                        effect.publishableKey,
                        effect.session,
                        effect.chargedCents,
                        effect.monthly,
                        effect.donorName,
                        effect.donorEmail,
                    ) { instantChecked, error ->
                        viewModel.onCheckoutResult(effect.signature, instantChecked, error, coordinator.getPaymentOption())
                    }
                    CheckoutEffect.PresentPaymentOptions -> coordinator.presentPaymentOptions()
                    CheckoutEffect.ConfirmPayment -> coordinator.presentSheet()
                    CheckoutEffect.ShowLoginGuide -> showLoginGuideDialog()
                    CheckoutEffect.CloseScreen -> finish()
                }
            }
        }
    }

    private fun observeProcessingDialog() {
        lifecycleScope.launch {
            // Pausing cancels the block, and the finally hides the dialog. When the screen is
            // resumed again, snapshotFlow emits the current isBusy, so a request that is still
            // busy brings the dialog back.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                try {
                    // snapshotFlow turns the Compose state read into a flow. distinctUntilChanged
                    // skips repeated values, so show and dismiss are only called on real changes.
                    snapshotFlow { viewModel.uiState().isBusy }
                        .distinctUntilChanged()
                        .collect { setProcessingDialogVisible(it) }
                } finally {
                    setProcessingDialogVisible(false)
                }
            }
        }
    }

    private fun setProcessingDialogVisible(show: Boolean) {
        if (show) {
            // initDialog runs only when the dialog is first created. The isShowing check stops a
            // second show on a dialog that is already open.
            val dialog = processingDialog ?: LoadingDialog(this, Strings.toastWaitingProgress)
                .also { it.initDialog(); processingDialog = it }
            if (!dialog.isShowing) dialog.show()
        } else {
            processingDialog?.takeIf { it.isShowing }?.dismiss()
        }
    }

    private fun registerBackHandler() {
        // The callback is always enabled and is bound to this activity's lifecycle, so it replaces
        // the default back behaviour for as long as the activity lives.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val state = viewModel.uiState()
                // Swallow back while a payment or submit is in flight.
                if (state.paymentInFlight || state.submitInFlight) return
                // The order of the branches matters. Manage and Success are checked before the
                // step, so the step check only applies on the donation screen itself.
                when {
                    // Back inside manage or on the success screen returns to the donation screen.
                    state.screen == DonationScreen.Manage -> viewModel.onAction(ManageAction.CloseManage)
                    state.screen == DonationScreen.Success -> viewModel.onAction(ManageAction.CloseSuccess)
                    // On the payment step, outside gift selection, back returns to the amount step.
                    !state.isGiftSelectionActive && state.step == DonationAmountType.Payment ->
                        viewModel.onAction(ManageAction.BackToAmount)
                    else -> finish()
                }
            }
        })
    }

    private fun showLoginGuideDialog() {
        // Stops a second guide from stacking on top of one that is already open.
        if (loginGuideDialog?.isShowing == true) return
        loginGuideDialog = EpisodePlayer.showGuideWithClose(
            activity = this,
            triggerHook = "donation_monthly",
            onGuideClosed = viewModel::onLoginGuideClosed,
            listener = { viewModel.refresh() },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops here. No coordinator, collectors, back
        // handler, EventBus registration or content are set up in that case.
        if (launchLoading()) return
        coordinator = IntlStripeCoordinator(this, object : IntlStripeCoordinator.PaymentCallback {
            override fun onResult(result: PaymentSheetResult) = viewModel.onPaymentResult(result)
            override fun onOptionSelected(option: PaymentOption?) =
                viewModel.onPaymentOptionSelected(option)
            override suspend fun fetchClientSecret(paymentMethod: PaymentMethod): String =
                viewModel.fetchClientSecret(paymentMethod)
        })
        collectEffects()
        observeProcessingDialog()
        registerBackHandler()
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        // lifecycleScope launches on the main dispatcher immediately, so the effect collector is
        // already subscribed when start runs.
        viewModel.start()

        // Android 14+ only: draw edge-to-edge and let the screen's Compose tree pad for the
        // status bar. Lower versions tint the bar through applyLegacyStatusBarTint.
        val modernInsets = AppUtils.isAndroid14Plus()
        if (modernInsets) {
            setTopPadding(false)
            setStatusBarTransparent(true)
            setComposeHandlesInsets(true)
        }

        // addTopSafeArea follows modernInsets, so the Compose tree pads for the status bar only
        // when the window is drawn edge-to-edge.
        setAppiumContent {
            IntlDonationRoot(
                state = viewModel.uiState(),
                onAction = viewModel::onAction,
                onBack = { finish() },
                addTopSafeArea = modernInsets,
                onStatusBarTint = ::applyLegacyStatusBarTint,
            )
        }
    }

    override fun onDestroy() {
        // The isRegistered check covers the early return in onCreate, where registration never
        // happened.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // Dismissing and nulling both dialogs drops their references to this activity's window.
        processingDialog?.dismiss()
        processingDialog = null
        loginGuideDialog?.dismiss()
        loginGuideDialog = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume, so a fresh launch calls both start and refresh.
        viewModel.refresh()
    }

    /**
     * Events are delivered on the main thread, whichever thread posted them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(@Suppress("UNUSED_PARAMETER") event: SessionChangedEvent) {
        viewModel.onSessionChanged()
    }

    companion object
}
