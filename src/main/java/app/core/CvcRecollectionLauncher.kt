/*
 * Decides whether a stored card needs its CVC collected again before an intent is confirmed, and
 * if so launches that flow with data built from the card details. Setup intents are never
 * supported.
 */
package app.core

import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodOptionsParams
import com.stripe.android.model.SetupIntent
import com.stripe.android.model.StripeIntent

internal class CvcRecollectionLauncher : PaymentMethodLauncher {

    /**
     * The when is exhaustive, and only payment intents can require CVC.
     */
    override fun isSupported(stripeIntent: StripeIntent): Boolean {
        return when (stripeIntent) {
            is PaymentIntent -> stripeIntent.isCvcRequired()
            is SetupIntent -> false
        }
    }

    override fun isValidFor(
        stripeIntent: StripeIntent,
        paymentMethod: PaymentMethod,
        paymentMethodOptionsParams: PaymentMethodOptionsParams?
    ): Boolean {
        return paymentMethod.isCardPayment() && isSupported(stripeIntent)
    }

    override fun launchPaymentMethod(
        paymentMethod: PaymentMethod,
        launch: (data: PaymentSheetData) -> Unit
    ) {
        // Throws IllegalStateException when the card details cannot be turned into launch data, so
        // launch is only called with a non-null value.
        PaymentSheetData.fromCardDetails(paymentMethodCardDetails = paymentMethod.D)?.let(launch) ?: error("unable to create CvcRecollectionData")
    }

    fun PaymentMethod.isCardPayment(): Boolean {
        return e == PaymentMethod.Type.Card
    }

    fun StripeIntent.isCvcRequired(): Boolean {
        return when (this) {
            is PaymentIntent -> r()
            is SetupIntent -> false
        }
    }
}
