// Stand-in for Braintree's PayPal launcher (payment SDK not served): no browser here; the app's return link says what came back.
package com.braintreepayments.api.paypal

import android.app.Activity
import android.content.Intent

class PayPalLauncher {
    /** Would open PayPal's approval page; here the request is only marked as started. */
    fun launch(activity: Activity, request: PayPalPaymentAuthRequest.ReadyToLaunch): PayPalPendingRequest =
        PayPalPendingRequest.Started(request.returnUrl.toString() + "?amount=" + request.request.amount)

    /** The return link carries PayPal's approval token when the payer approved; without one nothing was approved (unpaid). */
    fun handleReturnToApp(pendingRequest: PayPalPendingRequest.Started, intent: Intent): PayPalPaymentAuthResult {
        val data = intent.data ?: return PayPalPaymentAuthResult.NoResult
        if (data.scheme + "://" + data.host != pendingRequest.pendingRequestString.substringBefore("?")) return PayPalPaymentAuthResult.NoResult
        val token = data.getQueryParameter("token") ?: return PayPalPaymentAuthResult.NoResult
        return PayPalPaymentAuthResult.Success(token)
    }
}
