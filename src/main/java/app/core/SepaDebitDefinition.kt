/*
 * Describes SEPA debit as always enabled and always requiring merchant support for delayed payment
 * methods, whatever hasIntentToSetup is. Availability is decided by the metadata check, and the
 * form spec is always the same factory.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.model.PaymentMethod

/**
 * Sepa debit definition.
 */
object SepaDebitDefinition : PaymentMethodDefinition {
    override val type: PaymentMethod.Type = PaymentMethod.Type.SepaDebit

    override val isEnabled: Boolean = true

    override fun getRequirements(hasIntentToSetup: Boolean): Set<PaymentMethodRequirement> {
        return SetFactory.of(PaymentMethodRequirement.MerchantSupportsDelayedPaymentMethods)
    }

    override fun isAvailable(metadata: PaymentMethodMetadata): Boolean {
        return metadata.i1(type)
    }

    override fun getFormSpec(
        metadata: PaymentMethodMetadata
    ): com.stripe.android.lpmfoundations.paymentmethod.c {
        return SepaDebitUiFactory
    }
}
