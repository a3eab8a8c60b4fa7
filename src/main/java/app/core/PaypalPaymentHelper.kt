/*
 * Runs a PayPal donation through the Braintree SDK: it fetches a client token, builds the PayPal
 * client, creates and launches a checkout, then handles the return to the app, tokenizes the
 * authorization and posts the nonce to the donation API. The donation id, amount and currency set
 * in executePayPalPayAction are read by the later steps, and paymentResult holds the started
 * request until onActivityResult consumes it. After a token is obtained, results reach
 * onPaymentCallback either as a mapped checkout state or, through notifyError, as an empty id with
 * 0. The progress dialog is shown and dismissed around each network step.
 */
package app.core

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ralterix.lib.dialog.CommAlertDialog
import com.braintreepayments.api.paypal.PayPalCheckoutRequest
import com.braintreepayments.api.paypal.PayPalClient
import com.braintreepayments.api.paypal.PayPalLauncher
import com.braintreepayments.api.paypal.PayPalPaymentAuthRequest
import com.braintreepayments.api.paypal.PayPalPaymentAuthResult
import com.braintreepayments.api.paypal.PayPalPaymentIntent
import com.braintreepayments.api.paypal.PayPalPaymentUserAction
import com.braintreepayments.api.paypal.PayPalPendingRequest
import com.braintreepayments.api.paypal.PayPalResult
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.user.Donate.DonateUsActivity
import kotlinx.coroutines.launch

class PaypalPaymentHelper(
    private val activity: AppCompatActivity,
    private val onPaymentCallback: PaymentCallback,
    private var commProgressDialog: LoadingDialog
) {
    private lateinit var payPalClient: PayPalClient
    private lateinit var payPalLauncher: PayPalLauncher
    /**
     * Non-null only between a successful launch and the next onActivityResult, which passes it to
     * handleReturnToApp with the return intent.
     */
    var paymentResult: PayPalPendingRequest.Started? = null
    /** Set once this payment's return was handled; a later intent then starts no new checkout. */
    private var returnHandled = false
    /**
     * These lateinit fields are filled by executePayPalPayAction; reading them before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var currentDonationId: String
    private lateinit var currentAmount: String
    private lateinit var currentCurrency: String

    /**
     * Resets returnHandled so onActivityResult can start a new checkout, then fetches the token on
     * the activity's lifecycle scope. An exception or an empty token only dismisses the dialog and
     * shows a toast, without calling onPaymentCallback.
     */
    fun executePayPalPayAction(donationId: String, amount: String, currency: String) {
        currentDonationId = donationId
        currentAmount = amount
        currentCurrency = currency
        returnHandled = false
        commProgressDialog.show()
        activity.lifecycleScope.launch {
            val getToken = runCatching { ServiceLocator.apiClient().donationApi().getBraintreeClientToken() }.getOrNull()
            if (!getToken.isNullOrEmpty()) {
                initClient(getToken)
                launchCheckout()
            } else {
                commProgressDialog.dismiss()
                ToastUtils.showToast(LocalizedStrings.messageDonateFailure, false)
            }
        }
    }

    /**
     * Handles tokenize results: a success goes to the server checkout, while both failure and
     * cancel end in notifyError.
     */
    fun handlePayPalResult(payPalResult: PayPalResult) {
        when (payPalResult) {
            is PayPalResult.Success -> handlePaymentSuccess(payPalResult.nonce.d())
            is PayPalResult.Failure -> notifyError(payPalResult.error)
            PayPalResult.Cancel -> notifyError(Exception("PayPal payment cancelled"))
        }
    }

    /**
     * Rebuilt for every payment; the return URL uses the app's package name as its scheme.
     */
    private fun initClient(token: String) {
        payPalClient = PayPalClient(
            activity,
            token,
            Uri.parse("${APP.getContext().packageName}://paypalpay")
        )
        payPalLauncher = PayPalLauncher()
    }

    /**
     * Builds the request from the stored amount and currency and hands the auth request to
     * handleCheckoutResult through the callback.
     */
    private fun launchCheckout() {
        val checkoutRequest = buildCheckoutRequest(currentAmount, currentCurrency)
        payPalClient.createPaymentAuthRequest(activity, checkoutRequest) { result: PayPalPaymentAuthRequest ->
            handleCheckoutResult(result)
        }
    }

    private fun handleCheckoutResult(result: PayPalPaymentAuthRequest) {
        when (result) {
            is PayPalPaymentAuthRequest.ReadyToLaunch -> {
                // A started launch hides the dialog and keeps the pending request for
                // onActivityResult; a DonateUsActivity host is also switched into its paying
                // state.
                when (val launchResult = payPalLauncher.launch(activity, result)) {
                    is PayPalPendingRequest.Started -> {
                        commProgressDialog.dismiss()
                        paymentResult = launchResult
                        if (activity is DonateUsActivity) {
                            activity.updatePayingState(true)
                        }
                    }
                    is PayPalPendingRequest.Failure -> {
                        commProgressDialog.dismiss()
                        notifyError(launchResult.error)
                    }
                }
            }
            is PayPalPaymentAuthRequest.Failure -> notifyError(result.error)
        }
    }

    /**
     * launchCheckout needs payPalClient, so the else branch does nothing until initClient has
     * run.
     */
    fun onActivityResult(intent: Intent) {
        // The local copy lets the smart cast hold, since paymentResult is a mutable property.
        val result = paymentResult
        if (result != null) {
            // The pending request is cleared here, so a second call does not replay the same
            // return handling.
            paymentResult = null
            returnHandled = true
            handleAuthResult(payPalLauncher.handleReturnToApp(result, intent))
        } else if (::payPalClient.isInitialized && !returnHandled) {
            // No pending request yet: start the checkout flow
            launchCheckout()
        }
    }

    /**
     * NoResult is reported the same way as a failure.
     */
    private fun handleAuthResult(result: PayPalPaymentAuthResult) {
        when (result) {
            is PayPalPaymentAuthResult.Success -> onPaymentAuthorized(result)
            is PayPalPaymentAuthResult.Failure -> notifyError(result.error)
            PayPalPaymentAuthResult.NoResult -> notifyError(Exception("PayPal payment flow did not complete"))
        }
    }

    /**
     * Exchanges the authorization for a PayPal result, which comes back into handlePayPalResult.
     */
    private fun onPaymentAuthorized(result: PayPalPaymentAuthResult.Success) {
        payPalClient.tokenize(result) { payPalResult: PayPalResult ->
            handlePayPalResult(payPalResult)
        }
    }

    /**
     * Shows the dialog again for the server checkout. Any exception from the API call is mapped by
     * DonationResultMapper rather than propagated, so the callback receives the donation id with a
     * state either way.
     */
    private fun handlePaymentSuccess(token: String) {
        commProgressDialog.show()
        activity.lifecycleScope.launch {
            val state = try {
                DonationResultMapper.fromResponseCode(
                    ServiceLocator.apiClient().donationApi()
                        .checkoutBraintreePayment(currentDonationId, token)
                )
            } catch (e: Exception) {
                DonationResultMapper.fromException(e)
            }
            commProgressDialog.dismiss()
            onPaymentCallback.onPaymentResult(currentDonationId, state)
        }
    }

    /**
     * Can be called off the UI thread, because the dialog work is posted with runOnUiThread.
     */
    fun showNetworkErrorDialog() {
        activity.runOnUiThread { showNetworkErrorDialogNow() }
    }

    private fun showNetworkErrorDialogNow() {
        commProgressDialog.dismiss()
        // The blocking dialog appears only when no network is available; otherwise the call just
        // dismisses the progress dialog.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            CommAlertDialog.newBuilder(activity)
                .setTitle(LocalizedStrings.paymentInterruptionToast)
                .setMessage(LocalizedStrings.messageNoConnection)
                .setEndText(LocalizedStrings.buttonTitleSure())
                .setCancelable(false)
                .show()
        }
    }

    private fun notifyError(error: Exception) {
        activity.runOnUiThread { notifyPaymentFailed() }
    }

    /**
     * Reports failure to onPaymentCallback with an empty donation id and state 0.
     */
    private fun notifyPaymentFailed() {
        commProgressDialog.dismiss()
        ToastUtils.showToast(LocalizedStrings.messageDonateFailure, false)
        onPaymentCallback.onPaymentResult("", 0)
    }

    /**
     * SALE with the commit user action asks for an immediate payment from the checkout, and
     * location consent is sent as false.
     */
    private fun buildCheckoutRequest(amount: String, currency: String): PayPalCheckoutRequest {
        return PayPalCheckoutRequest(
            amount = amount,
            hasUserLocationConsent = false,
            intent = PayPalPaymentIntent.SALE,
            userAction = PayPalPaymentUserAction.USER_ACTION_COMMIT,
            currencyCode = currency
        ).apply {
            W(false)
            N(false)
            M(Strings.donation)
        }
    }
}
