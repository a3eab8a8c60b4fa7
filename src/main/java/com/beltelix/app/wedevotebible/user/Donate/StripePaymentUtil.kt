/*
 * Runs Stripe donation payments from an activity by card, through a customer sheet, or by Alipay.
 * Each payment fetches a payment-intent client secret from the donation API and confirms it
 * through a payment launcher. The outcome comes back through onActivityResult and reaches the
 * PaymentCallback as an integer code. Card details chosen in the sheet are stored in SPSingleton
 * under three keys, which the companion helpers read and clear. startPayment or payWithSavedMethod
 * must set orderId and amount before a charge, and awaitingCardSheet tells a sheet opened to pay
 * apart from one opened only to manage cards.
 */
package com.beltelix.app.wedevotebible.user.Donate

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.core.PaymentCallback
import app.core.Strings
import app.core.ServiceLocator
import app.core.ToastUtils
import app.core.CustomerSession
import app.core.EphemeralKey
import app.core.PaymentLauncherHolder
import app.core.PaymentResultCallback
import app.core.apiClient
import com.ralterix.lib.tools.singleton.SPSingleton
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.customersheet.CustomerSheet
import com.stripe.android.customersheet.CustomerSheetResult
import com.stripe.android.customersheet.PaymentOptionSelection
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.StripeIntent
import com.beltelix.app.wedevotebible.base.APP
import kotlinx.coroutines.launch
import org.json.JSONObject

class StripePaymentUtil(
    private val activity: ComponentActivity,
    var callback: PaymentCallback,
) {
    /**
     * Every reported result reads this field when the result arrives, so a late result from an
     * earlier payment is reported under the most recent order id.
     */
    private var orderId = ""
    /**
     * Set true only by the CREDIT_CARD branch of startPayment and false by openCardSheet;
     * onCardSheetResult charges or reports results only while it is true.
     */
    private var awaitingCardSheet = false
    /**
     * Sent to the API as amount.toString(), so 10f becomes "10.0".
     */
    private var amount = 0f
    /**
     * Receives true only when a payment method is selected while awaitingCardSheet is true; every
     * other sheet outcome passes false.
     */
    private var resultCallback: ((Boolean) -> Unit)? = null

    /**
     * Ephemeral keys come from fetchCustomerEphemeralKey; no setup-intent provider is given.
     */
    private val customerSession = CustomerSession.create(
        context = activity,
        customerEphemeralKeyProvider = { fetchCustomerEphemeralKey() },
        setupIntentClientSecretProvider = null
    )


    /**
     * Reports the start, fetches a client secret with the false flag (the Alipay path passes
     * true), then confirms with the payment method id; the final status arrives later through
     * onActivityResult.
     */
    private fun chargeWithPaymentMethod(paymentMethodId: String) {
        callback.onPaymentStarted()
        activity.lifecycleScope.launch {
            // runCatching turns any thrown exception into null, which falls into the error branch
            // below.
            val clientSecret = runCatching {
                ServiceLocator.apiClient().donationApi().getStripePaymentIntent(
                    false,
                    orderId,
                    amount.toString()
                )
            }.getOrNull()
            // A failed or empty request shows a toast and reports a failed result (-1) to the
            // caller.
            if (!clientSecret.isNullOrEmpty()) {
                paymentLauncher.confirmPayment(
                    activity,
                    ConfirmPaymentIntentParams.createWithPaymentMethodId(
                        paymentMethodId = paymentMethodId,
                        clientSecret = clientSecret
                    )
                )
            } else {
                ToastUtils.showToast(Strings.paymentErrorMessage(), true)
                callback.onPaymentResult(orderId, -1)
            }
        }
    }



    /**
     * Created once with the customer session as its adapter; every sheet result goes to
     * onCardSheetResult.
     */
    private val customerSheet: CustomerSheet =
        CustomerSheet.create(
            activity = activity,
            customerAdapter = customerSession,
            callback = ::onCardSheetResult
        ).also {
            it.configure(
                CustomerSheet.Configuration.builder("Example Merchant").googlePayEnabled(false).build()
            )
        }

    /**
     * Each access builds a new holder from the app context and the publishable key, so
     * PaymentConfiguration must already be initialized.
     */
    private val paymentLauncher: PaymentLauncherHolder
        get() {
            return PaymentLauncherHolder(
                context = APP.getContext(),
                publishableKey = PaymentConfiguration.getInstance(APP.getContext()).publishableKey,
            )
        }




    /**
     * The host activity has to forward its results here; null data and any request code other than
     * 50000 are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null || requestCode != 50000) return

        paymentLauncher
            .onPaymentResult(requestCode, data, object : PaymentResultCallback<PaymentIntentResult> {
                override fun onSuccess(result: PaymentIntentResult) {
                    val intent = result.intent
                    // Result codes: 1 succeeded, 2 needs action or canceled, 0 processing, -1 failed
                    when (intent.status) {
                        StripeIntent.Status.Succeeded -> callback.onPaymentResult(orderId, 1)
                        StripeIntent.Status.RequiresAction -> callback.onPaymentResult(orderId, 2)
                        StripeIntent.Status.Canceled -> callback.onPaymentResult(orderId, 2)
                        StripeIntent.Status.Processing -> callback.onPaymentResult(orderId, 0)
                        else -> callback.onPaymentResult(orderId, -1)
                    }
                }
                // A launcher error is reported as failed (-1).
                override fun onError(e: Exception) {
                    e.printStackTrace()
                    callback.onPaymentResult(orderId, -1)
                }
            })
    }


    /**
     * Any payType other than the two handled values does nothing and sends no callback.
     */
    fun startPayment(
        payType: String,
        orderId: String,
        amount: Float
    ) {
        this.orderId = orderId
        this.amount = amount

        // Only opens the sheet; the charge starts in onCardSheetResult once a payment method is
        // selected.
        if(payType == "CREDIT_CARD"){
            awaitingCardSheet = true
            customerSheet.present()
        }else if(payType == "ALIPAY"){
            // Unlike the card path, this branch does not call onPaymentStarted before fetching.
            activity.lifecycleScope.launch {
                val clientSecret = runCatching {
                    ServiceLocator.apiClient().donationApi().getStripePaymentIntent(
                        true,
                        this@StripePaymentUtil.orderId,
                        amount.toString()
                    )
                }.getOrNull()
                if (!clientSecret.isNullOrEmpty()) {
                    paymentLauncher.confirmPayment(
                        activity,
                        ConfirmPaymentIntentParams.createAlipay(clientSecret)
                    )
                } else {
                    ToastUtils.showToast(Strings.paymentErrorMessage(), false)
                    callback.onPaymentResult(this@StripePaymentUtil.orderId, -1)
                }
            }
        }

    }


    /**
     * Saves any card that was picked, tells resultCallback whether a charge follows, and reports
     * results to the PaymentCallback only while awaitingCardSheet is true.
     */
    private fun onCardSheetResult(result: CustomerSheetResult) {
        when (result) {
            is CustomerSheetResult.Selected -> {
                when (val selection = result.selection) {
                    is PaymentOptionSelection.PaymentMethod -> {
                        // The card is saved even when the sheet was opened only to manage cards.
                        saveCardDetails(selection)
                        resultCallback?.invoke(awaitingCardSheet)
                        if (awaitingCardSheet) {
                            val pmId = selection.paymentMethod.id
                            chargeWithPaymentMethod(pmId)
                        }
                    }
                    else -> {
                        // A selection that is not a payment method is reported as code 2 when a
                        // payment was awaited.
                        resultCallback?.invoke(false)
                        if (awaitingCardSheet) callback.onPaymentResult(orderId, 2)
                    }
                }
            }
            is CustomerSheetResult.Canceled -> {
                // Cancelling still saves the displayed card but sends no payment result, even when
                // a payment was awaited.
                val selection = result.selection
                if (selection is PaymentOptionSelection.PaymentMethod) saveCardDetails(selection)
                resultCallback?.invoke(false)
            }
            is CustomerSheetResult.Failed -> {
                resultCallback?.invoke(false)
                if (awaitingCardSheet) callback.onPaymentResult(orderId, -1)
            }
        }
    }

    private fun saveCardDetails(selection: PaymentOptionSelection.PaymentMethod) {
        val pm = selection.paymentMethod
        // Payment methods that are not cards are not saved; a null last4 is stored as an empty
        // string.
        val card = pm.card ?: return
        val sp = SPSingleton.getInstance()
        sp.putString("SavedCardLast4", card.last4 ?: "")
        sp.putString("SavedCardBrand", card.brand.toString())
        sp.putString("SavedPaymentMethodId", pm.id)
    }


    /**
     * Charges the stored payment method without opening the sheet.
     */
    fun payWithSavedMethod(orderId: String, amount: Float) {
        this.orderId = orderId
        this.amount = amount
        val savedId = getSavedPaymentMethodId()
        // With no saved method only a toast appears and the PaymentCallback is never called.
        if (savedId.isEmpty()) {
            ToastUtils.showToast(Strings.paymentErrorMessage(), false)
            return
        }
        chargeWithPaymentMethod(savedId)
    }

    /**
     * Opens the sheet for managing cards only; a selection is saved but not charged.
     */
    fun openCardSheet() {
        awaitingCardSheet = false
        customerSheet.present()
    }


    fun setResultCallback(callback: ((Boolean) -> Unit)?) {
        resultCallback = callback
    }


    /**
     * The result is false only when nothing is saved or when the server list loads and lacks the
     * saved id. Example: saved "pm_1" and the server returns only "pm_2", so the card is cleared
     * and false is passed.
     */
    fun validateSavedPaymentMethod(onValidationComplete: (Boolean) -> Unit) {
        val savedId = getSavedPaymentMethodId()
        if (savedId.isEmpty()) {
            onValidationComplete(false)
            return
        }
        activity.lifecycleScope.launch {
            val isValid = try {
                val result = customerSession.retrievePaymentMethods()
                // A failed lookup or an exception counts as valid, so the saved card is kept when
                // the server can't be checked.
                if (result is CustomerSession.Result.Success) {
                    val pm = result.value.any { it.id == savedId }
                    if (!pm) clearSavedCard()
                    pm
                } else true
            } catch (e: Exception) {
                e.printStackTrace()
                true
            }
            onValidationComplete(isValid)
        }
    }



    /**
     * Called by the customer session when it needs a key; a failed request or unparsable JSON
     * becomes a failure result with no display message.
     */
    private suspend fun fetchCustomerEphemeralKey(): CustomerSession.Result<EphemeralKey> {
        val json = runCatching {
            ServiceLocator.apiClient().donationApi().getStripeEphemeralKey(false)
        }.getOrNull()

        val keyPair = json?.let { parseEphemeralKey(it) }

        return if (keyPair != null) {
            CustomerSession.Result.success(EphemeralKey.create(keyPair.first, keyPair.second))
        } else {
            CustomerSession.Result.failure(IllegalStateException("empty or malformed ephemeral key"), displayMessage = null)
        }
    }

    companion object {

        fun getSavedCardLast4(): String =
            SPSingleton.getInstance().getString("SavedCardLast4", "") ?: ""

        fun getSavedCardBrand(): String =
            SPSingleton.getInstance().getString("SavedCardBrand", "") ?: ""

        /**
         * An empty string means no saved method, which hasSavedPaymentMethod relies on.
         */
        fun getSavedPaymentMethodId(): String =
            SPSingleton.getInstance().getString("SavedPaymentMethodId", "") ?: ""

        fun hasSavedPaymentMethod(): Boolean =
            getSavedPaymentMethodId().isNotEmpty()

        // Returns (customerId, secret) from the ephemeral key JSON, or null if either is missing
        fun parseEphemeralKey(rawJson: String): Pair<String, String>? {
            // Example: {"secret":"ek_x","associated_objects":[{"type":"customer","id":"cus_1"}]}
            // gives ("cus_1","ek_x"). The first "customer" entry wins, and invalid JSON is caught
            // and gives null.
            return try {
                val json = JSONObject(rawJson)
                val secret = json.optString("secret")
                val associatedObjects = json.optJSONArray("associated_objects")
                var customerId = ""
                if (associatedObjects != null) {
                    for (i in 0 until associatedObjects.length()) {
                        val item = associatedObjects.optJSONObject(i)
                        if (item != null && item.optString("type") == "customer") {
                            customerId = item.optString("id")
                            break
                        }
                    }
                }
                if (secret.isNotEmpty() && customerId.isNotEmpty()) customerId to secret else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Writes empty strings instead of removing keys, which the getters treat the same as no
         * saved card.
         */
        fun clearSavedCard() {
            val sp = SPSingleton.getInstance()
            sp.putString("SavedCardLast4", "")
            sp.putString("SavedCardBrand", "")
            sp.putString("SavedPaymentMethodId", "")
        }
    }
}
