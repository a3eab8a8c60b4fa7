/*
 * Defines the NaverPay payment method: available only when the metadata supports both its code and
 * its type, not deferred, never offered for setup, and always shown with the default NaverPay form
 * spec.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.model.PaymentMethod

internal object NaverPayPaymentMethod : PaymentMethodDefinition {
    override val type: PaymentMethod.Type = PaymentMethod.Type.NaverPay
    override val isDeferred: Boolean = false

    override fun isAvailable(metadata: PaymentMethodMetadata): Boolean {
        return metadata.supportsCode(type.code) && metadata.supportsType(type)
    }

    /**
     * The hasIntentToSetup flag is ignored; the result is empty either way.
     */
    override fun getSetupPaymentMethods(hasIntentToSetup: Boolean) = emptySet<PaymentMethodCode>()

    override fun getFormSpec(metadata: PaymentMethodMetadata): PaymentMethodFormSpec {
        return NaverPayFormSpec.Default
    }
}
