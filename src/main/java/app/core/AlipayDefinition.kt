/*
 * Defines the Alipay payment method entry as a v5l with code ii, the Alipay name string and icon,
 * and null; the metadata argument is not read.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.ui.core.R

object AlipayDefinition : com.stripe.android.lpmfoundations.paymentmethod.c.c_2() {
    override fun c(metadata: PaymentMethodMetadata): v5l =
        v5l(
            code = ii,
            displayNameResource = R.string.stripe_paymentsheet_payment_method_alipay,
            iconResource = R.drawable.stripe_ic_paymentsheet_pm_alipay,
            null
        )
}
