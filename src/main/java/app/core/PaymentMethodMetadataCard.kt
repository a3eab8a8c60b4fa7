/*
 * Overrides two hooks of a Stripe payment-method base class for the KR card definition. One
 * returns the label and icon resources, and the other may add mandate text to the form.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.ui.core.R

internal object CardMetadata : com.stripe.android.lpmfoundations.paymentmethod.c.c_2() {
    override fun c(
        metadata: PaymentMethodMetadata,
    ): SupportedPaymentMethod {
        // Built anew on every call; metadata is not read here, and the last argument is null.
        return SupportedPaymentMethod(
            KrCardDefinition,
            R.string.stripe_paymentsheet_payment_method_kr_card,
            R.drawable.stripe_ic_paymentsheet_pm_kr_card,
            null,
        )
    }

    override fun d(
        metadata: PaymentMethodMetadata,
        arguments: com.stripe.android.lpmfoundations.paymentmethod.c.a_2,
        builder: FormElementsBuilder,
    ) {
        // Mandate text is added only when requiresMandate holds for this metadata, with
        // arguments.m() as its single format argument. Otherwise the builder is left untouched.
        if (KrCardDefinition.requiresMandate(metadata)) {
            builder.add(
                MandateTextElement(
                    stringResId = R.string.stripe_kr_card_mandate,
                    args = listOf(arguments.m()),
                )
            )
        }
    }
}
