package app.core

import com.stripe.android.model.PaymentMethod

/**
 * Keeps this method's fields but takes shipping details and raw JSON from other.
 */
fun PaymentMethod.merge(other: PaymentMethod): PaymentMethod {
    return copyWithOriginal(other)
}

internal fun PaymentMethod.copyWithOriginal(original: PaymentMethod): PaymentMethod {
    return copy(
        shippingDetails = original.shippingDetails,
        originalJson = original.originalJson
    )
}
