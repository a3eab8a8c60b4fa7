/*
 * Describes the Zip payment method for Stripe payment sheets. enabled is fixed to false and
 * returned by d, b always returns false, and a reports UnsupportedForSetup whatever argument it
 * receives.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.model.PaymentMethod

object ZipDefinition : cpf {
	private val enabled = false

	override val type = PaymentMethod.Type.Zip

	override fun a(hasIntentToSetup: Boolean) = wvj.c(pc.UnsupportedForSetup)

	override fun b(metadata: PaymentMethodMetadata) = false

	override fun c(metadata: PaymentMethodMetadata) = ero.b

	override fun d() = enabled
}
