/*
 * Returns, for any metadata, a PaymentMethodUiInfo built from WeChatPayDefinition, the WeChat
 * label string and icon drawable, with null as its fourth value.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.c
import com.stripe.android.ui.core.R

object WeChatPaymentMethod : c.c() {

    override fun c(metadata: PaymentMethodMetadata): PaymentMethodUiInfo {
        return PaymentMethodUiInfo(
            WeChatPayDefinition,
            R.string.stripe_paymentsheet_payment_method_wechat,
            R.drawable.stripe_ic_paymentsheet_pm_wechat_pay,
            null,
        )
    }
}
