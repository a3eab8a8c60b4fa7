/*
 * Describes Amazon Pay as a payment method definition that is switched off, never returns
 * setup-future-usage requirements, and hands out AmazonPayFormFactory as its form spec.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.c
import com.stripe.android.model.PaymentMethod

internal object AmazonPayDefinition : PaymentMethodDefinition {
    override val enabled: Boolean = false

    override val type = PaymentMethod.Type.AmazonPay

    override fun getSetupFutureUsages(hasIntentToSetup: Boolean): Set<PaymentRequirement> {
        return emptySet()
    }

    override fun isAvailable(metadata: PaymentMethodMetadata): Boolean {
        // Both metadata checks must pass; the first receives the type's a_5 value, the second the
        // type itself.
        return metadata.S0(type.a_5) && metadata.i1(type)
    }

    override fun getFormSpec(metadata: PaymentMethodMetadata): c {
        return AmazonPayFormFactory
    }
}
