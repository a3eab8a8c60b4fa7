/*
 * Supplies the Pay by Bank display entry, pairing PayByBankVariant with its label string and
 * separate day and night icon drawables from the Stripe UI resources.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.UiDefinitionFactory
import com.stripe.android.ui.core.R

internal object PayByBankDefinition : UiDefinitionFactory.Simple() {
    override fun createSupportedPaymentMethod(metadata: PaymentMethodMetadata): PaymentMethodDisplay {
        return PaymentMethodDisplay(
            variant = PayByBankVariant,
            labelResource = R.string.stripe_paymentsheet_payment_method_pay_by_bank,
            iconResource = R.drawable.stripe_ic_paymentsheet_pm_pay_by_bank,
            iconResourceNight = R.drawable.stripe_ic_paymentsheet_pm_pay_by_bank_night
        )
    }
}
