package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.model.PaymentMethod

/**
 * Payment method definition for Billie.
 *
 * Billie is not supported for setup ([supportsCustomerSetup] = false).
 */
object BilliePaymentDefinition : PaymentMethodDefinition {

    override val type: PaymentMethod.Type = PaymentMethod.Type.Billie

    /**
     * UnsupportedForSetup is returned whatever hasIntentToSetup is.
     */
    override fun supportedForSetup(
        hasIntentToSetup: Boolean,
    ): Set<PaymentMethodRequirement> {
        // Billie cannot be set up for later use
        return setOf(
            PaymentMethodRequirement.UnsupportedForSetup,
        )
    }

    /**
     * metadata is not read; every call returns the same BillieUiFactory.
     */
    override fun factory(metadata: PaymentMethodMetadata): com.stripe.android.lpmfoundations.paymentmethod.c {
        return BillieUiFactory
    }

    /**
     * Always false, matching supportedForSetup and supportsCustomerSetup.
     */
    override fun supportsSetup(metadata: PaymentMethodMetadata): Boolean = false

    override fun supportsCustomerSetup(): Boolean = false
}
