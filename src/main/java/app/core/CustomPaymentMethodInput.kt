/*
 * Immutable input pairing a callback identifier with a PaymentSheet custom payment method and
 * optional billing details.
 */
package app.core

import com.stripe.android.model.PaymentMethod
import com.stripe.android.paymentsheet.PaymentSheet

data class CustomPaymentMethodInput(
    val paymentElementCallbackIdentifier: String,
    val type: PaymentSheet.CustomPaymentMethod,
    val billingDetails: PaymentMethod.BillingDetails?,
)
