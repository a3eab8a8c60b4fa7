package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.model.PaymentMethod
import com.stripe.android.paymentsheet.d

/**
 * Converts a [PaymentMethod] to a [d] for display in the
 * payment method selection UI.
 *
 * @param paymentMethodMetadata Metadata used for the display name (may be null).
 * @param defaultPaymentMethodId The default payment method ID; a matching payment method is marked as selected.
 */
fun PaymentMethod.toSheetItem(
    paymentMethodMetadata: PaymentMethodMetadata?,
    defaultPaymentMethodId: String?,
): d {
    val displayName = ResourceStringResolver.resolve(
        paymentMethodMetadata?.o(type?.code),
    )

    return d.a(
        displayName,
        this,
        id == defaultPaymentMethodId,
    )
}
