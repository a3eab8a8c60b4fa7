/*
 * Supplies the display details for the Alma payment method: its definition, label string, and
 * separate light and dark theme icons taken from resources. The metadata argument is not read, so
 * each call gives the same values.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.c
import com.stripe.android.ui.core.R

object AlmaFormSpec : c.c_2() {
    override fun c(metadata: PaymentMethodMetadata): DisplayInfo {
        return DisplayInfo(
            pmType = AlmaDefinition.INSTANCE,
            labelResource = R.string.stripe_paymentsheet_payment_method_alma,
            lightThemeIconUrl = R.drawable.stripe_ic_paymentsheet_pm_alma_day,
            darkThemeIconUrl = R.drawable.stripe_ic_paymentsheet_pm_alma_night
        )
    }
}
