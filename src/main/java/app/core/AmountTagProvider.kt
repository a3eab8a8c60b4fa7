package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata

/** Helper to build a [TagValueProvider.TagValue] for a payment method metadata's amount. */
object AmountTagProvider : TagValueProvider {
    /**
     * A missing amount is formatted as 0, so the tag is still produced rather than skipped.
     */
    override fun provide(paymentMethodMetadata: PaymentMethodMetadata): TagValueProvider.TagValue =
        TagValueProvider.TagValue(
            "9F02",
            NumericFormatter.format(
                paymentMethodMetadata.amount()?.value ?: 0L, 6
            )
        )
}
