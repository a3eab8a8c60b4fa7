/*
 * Describes a crypto payment method that is switched off in every case. It reports itself disabled
 * and never supported for any metadata. It also refuses setup and returns the fixed
 * CryptoRequirementState.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.c
import com.stripe.android.model.PaymentMethod

object SupportedNoneCryptoMethod : app.core.PaymentMethodDefinition {

    override val type: PaymentMethod.Type = PaymentMethod.Type.Crypto

    override val isEnabled: Boolean = false

    /**
     * The hasIntentToSetup flag is ignored, and the result is always UnsupportedForSetup.
     */
    override fun getSupportedSetupModes(hasIntentToSetup: Boolean): Set<SetupSupport> {
        return setOf(
            SetupSupport.UnsupportedForSetup
        )
    }

    override fun isSupportedFor(metadata: PaymentMethodMetadata): Boolean {
        return false
    }

    override fun getRequirementState(metadata: PaymentMethodMetadata): c {
        return CryptoRequirementState
    }
}
