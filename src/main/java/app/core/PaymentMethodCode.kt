/*
 * Returns the payment method code from either kind of Stripe confirm params. The when has no else
 * branch, so it compiles only while these two are the only subtypes.
 */
package app.core

import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.ConfirmStripeIntentParams

internal fun ConfirmStripeIntentParams.paymentMethodCode(): String? {
    return when (this) {
        is ConfirmPaymentIntentParams -> j()
        is ConfirmSetupIntentParams -> j()
    }
}
