/*
 * Describes the Multibanco payment method: its code, display name and day and night icons, and a
 * form that asks the customer only for contact details.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.c
import com.stripe.android.ui.core.R

object MultibancoPaymentMethod : c.c_2() {
    override fun c(metadata: PaymentMethodMetadata) = SupportedPaymentMethod(
        code = PaymentMethodCode.Multibanco,
        displayNameResource = R.string.stripe_paymentsheet_payment_method_multibanco,
        lightThemeIconResource = R.drawable.stripe_ic_paymentsheet_pm_multibanco_day,
        darkThemeIconResource = R.drawable.stripe_ic_paymentsheet_pm_multibanco_night,
    )

    override fun d(metadata: PaymentMethodMetadata, arguments: c.a_2, builder: FormElementsBuilder) {
        with(builder) {
            // Email is the only contact detail required; neither the metadata nor the arguments
            // are read here.
            requireContactInformation(ContactInformationType.Email)
        }
    }
}
