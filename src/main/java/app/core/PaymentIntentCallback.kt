/*
 * Callback for confirming Stripe setup and payment intents and handling a returned StripeIntent.
 */
package app.core

import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.StripeIntent

interface PaymentIntentCallback {
    fun confirmSetup(setupIntent: ConfirmSetupIntentParams)
    fun confirmPayment(intent: ConfirmPaymentIntentParams)
    fun handleIntent(intent: StripeIntent)
}
