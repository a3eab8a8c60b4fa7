/*
 * Defines the Twint payment method: it offers no setup types, needs no mandate, leaves
 * availability to the metadata and returns a fixed form definition.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.c
import com.stripe.android.model.PaymentMethod

internal object TwintPaymentMethod : PaymentMethodDefinition {
    const val ENABLED = false

    override val type: PaymentMethod.Type = PaymentMethod.Type.Twint

    override fun getSetupTypes(hasIntentToSetup: Boolean): Set<PaymentMethodRequirement> {
        return setOf()
    }

    override fun isAvailableFor(metadata: PaymentMethodMetadata): Boolean {
        // Availability depends on the metadata's check for this type's code.
        return metadata.S0(type.code)
    }

    override fun getFormSpec(metadata: PaymentMethodMetadata): c {
        return TwintUiDefinition
    }

    override val isMandateRequired: Boolean = ENABLED
}
