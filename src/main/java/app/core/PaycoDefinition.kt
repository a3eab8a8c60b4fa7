/*
 * Supplies the Payco payment-method UI definition, pairing its type code with a display-name
 * string and separate light and dark icon resources.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.c
import com.stripe.android.ui.core.R

object PaycoDefinition : c.c_2() {
    override fun c(metadata: PaymentMethodMetadata) =
        PaymentMethodUiDefinition(
            code = PaycoType.CODE,
            displayNameResourceId = R.string.stripe_paymentsheet_payment_method_payco,
            iconResourceId = R.drawable.stripe_ic_paymentsheet_pm_payco,
            darkThemeIconResId = R.drawable.stripe_ic_paymentsheet_pm_payco_night
        )
}
