package app.core

import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodOptionsParams
import com.stripe.android.model.StripeIntent

/**
 * A component responsible for launching a payment method and determine its availability.
 */
interface PaymentMethodLauncher {
    /**
     * The result is handed to launch instead of being returned.
     */
    fun launchPaymentMethod(paymentMethod: PaymentMethod, launch: (PaymentSheetData) -> Unit)
    fun isSupported(stripeIntent: StripeIntent): Boolean
    /**
     * Unlike isSupported, this also checks the given payment method and its options against the
     * intent.
     */
    fun isValidFor(
        stripeIntent: StripeIntent,
        paymentMethod: PaymentMethod,
        optionsParams: PaymentMethodOptionsParams
    ): Boolean
}
