/*
 * Declares how Stripe activity results are recognized and turned into payment or setup intent
 * results, and how an intent confirmation is started from an AuthHost. Payment and setup each have
 * a check on requestCode and result Intent plus a suspending handler that wraps the parsed outcome
 * in Result.
 */
package app.core

import android.content.Intent
import com.stripe.android.PaymentIntentResult
import com.stripe.android.SetupIntentResult
import com.stripe.android.core.networking.ApiRequest
import com.stripe.android.model.ConfirmStripeIntentParams

interface StripeIntentHandler {
    fun isPaymentRequest(requestCode: Int, data: Intent?): Boolean

    fun isSetupRequest(requestCode: Int, data: Intent?): Boolean

    suspend fun handlePaymentResult(data: Intent?): Result<PaymentIntentResult>

    suspend fun handleSetupResult(data: Intent?): Result<SetupIntentResult>

    suspend fun confirmStripeIntent(
        host: AuthHost,
        confirmStripeIntentParams: ConfirmStripeIntentParams,
        requestOptions: ApiRequest.Options
    )
}
