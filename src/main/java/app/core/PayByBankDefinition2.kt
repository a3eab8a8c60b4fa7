/*
 * PayByBank definition that stays switched off: isEnabled reads the constant false, appliesTo
 * never matches, and setup is marked unsupported.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.model.PaymentMethod

internal object PayByBankDefinition2 : PaymentMethodDefinition {
    override val type: PaymentMethod.Type =
        PaymentMethod.Type.PayByBank

    override val isEnabled: Boolean
        get() {
            return enabled
        }

    val enabled: Boolean = false

    /**
     * The hasIntentToSetup flag is ignored, so the same single requirement comes back either way.
     */
    override fun supportedModes(hasIntentToSetup: Boolean): Set<SupportRequirement> {
        return setOf(SupportRequirement.UnsupportedForSetup)
    }

    override fun appliesTo(
        metadata: PaymentMethodMetadata
    ): Boolean {
        return false
    }

    /**
     * Returns PayByBankDefinition for any metadata.
     */
    override fun definitionFor(
        metadata: PaymentMethodMetadata
    ): com.stripe.android.lpmfoundations.paymentmethod.c {
        return PayByBankDefinition
    }
}
