/*
 * Describes a payment method that is never offered: isAvailable is fixed at false, it is not
 * reusable, getSupportedSetupTypes returns UnsupportedForSetup whatever flag it gets, and
 * createSpec returns AfterpayClearpayUiDefinitionFactory for any metadata.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.c
import com.stripe.android.model.PaymentMethod

internal object AfterpayClearpayDefinition : PaymentMethodDefinition {
    override val type = PaymentMethod.Type.AfterpayClearpay
    override val isReusable = false

    override fun getSupportedSetupTypes(hasIntentToSetup: Boolean): Set<PaymentMethodRequirement> {
        return setOf(PaymentMethodRequirement.UnsupportedForSetup)
    }

    override fun isAvailable(metadata: PaymentMethodMetadata): Boolean = false

    override fun createSpec(metadata: PaymentMethodMetadata): c = AfterpayClearpayUiDefinitionFactory
}
