// Stand-in for Braintree's PayPal client (payment SDK not served): builds the checkout request and turns an approved return into a nonce.
package com.braintreepayments.api.paypal

import android.content.Context
import android.net.Uri

class PayPalClient(context: Context, val authorization: String, val appLinkReturnUrl: Uri) {
    fun createPaymentAuthRequest(context: Context, request: PayPalCheckoutRequest, callback: (PayPalPaymentAuthRequest) -> Unit) {
        callback(
            if (authorization.isEmpty()) PayPalPaymentAuthRequest.Failure(IllegalStateException("no client token"))
            else PayPalPaymentAuthRequest.ReadyToLaunch(request, appLinkReturnUrl)
        )
    }

    fun tokenize(result: PayPalPaymentAuthResult.Success, callback: (PayPalResult) -> Unit) {
        callback(PayPalResult.Success(PayPalAccountNonce("nonce-" + result.token)))
    }
}

class PayPalCheckoutRequest(
    val amount: String,
    val hasUserLocationConsent: Boolean,
    val intent: PayPalPaymentIntent,
    val userAction: PayPalPaymentUserAction,
    val currencyCode: String,
) {
    // Setters as the app's helper names them (obfuscated names kept): two flags and the display text.
    var flagW = false
    var flagN = false
    var displayText = ""
    fun W(value: Boolean) { flagW = value }
    fun N(value: Boolean) { flagN = value }
    fun M(value: String) { displayText = value }
}

enum class PayPalPaymentIntent { SALE, AUTHORIZE, ORDER }

enum class PayPalPaymentUserAction { USER_ACTION_DEFAULT, USER_ACTION_COMMIT }

sealed class PayPalPaymentAuthRequest {
    class ReadyToLaunch(val request: PayPalCheckoutRequest, val returnUrl: Uri) : PayPalPaymentAuthRequest()
    class Failure(val error: Exception) : PayPalPaymentAuthRequest()
}

sealed class PayPalPendingRequest {
    class Started(val pendingRequestString: String) : PayPalPendingRequest()
    class Failure(val error: Exception) : PayPalPendingRequest()
}

sealed class PayPalPaymentAuthResult {
    class Success(val token: String) : PayPalPaymentAuthResult()
    class Failure(val error: Exception) : PayPalPaymentAuthResult()
    object NoResult : PayPalPaymentAuthResult()
}

class PayPalAccountNonce(private val string: String) {
    fun d(): String = string
}

sealed class PayPalResult {
    class Success(val nonce: PayPalAccountNonce) : PayPalResult()
    class Failure(val error: Exception) : PayPalResult()
    object Cancel : PayPalResult()
}
