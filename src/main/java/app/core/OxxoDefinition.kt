/*
 * Defines the OXXO payment method: its form spec, label string and icon, and the name and email
 * contact fields its form requires.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.ui.core.R

internal object OxxoDefinition : com.stripe.android.lpmfoundations.paymentmethod.c.c_2() {
    /**
     * Returns the form spec, string and icon resources, and leaves the last argument null.
     */
    override fun c(metadata: PaymentMethodMetadata) = PaymentMethodInfo(
        OxxoFormSpec,
        R.string.stripe_paymentsheet_payment_method_oxxo,
        R.drawable.stripe_ic_paymentsheet_pm_oxxo,
        null,
    )

    override fun d(
        metadata: PaymentMethodMetadata,
        arguments: com.stripe.android.lpmfoundations.paymentmethod.c.a_2,
        builder: FormBuilder,
    ) {
        builder
            .requireContactField(ContactField.Name)
            .requireContactField(ContactField.Email)
    }
}
