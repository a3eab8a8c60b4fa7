/*
 * Assembles FormArguments for one payment method code from a PaymentMethodMetadata, passing the
 * values it reads straight through as named arguments. Only one lookup takes the code itself;
 * every other value comes from the metadata alone.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata

object FormArgumentsFactory {
    fun createFormArguments(
        paymentMethodCode: String,
        metadata: PaymentMethodMetadata,
    ): FormArguments {
        val merchantDisplayName = metadata.x0()
        val amount = metadata.d()
        val billingDetails = metadata.e0()
        val shippingDetails = metadata.K0()
        val billingDetailsCollectionConfiguration = metadata.N()
        val cbcEligibility = metadata.b0()
        // The only lookup that takes paymentMethodCode, so this value can differ between methods
        // that share one metadata.
        val showCheckboxControlledFields = metadata.S0(paymentMethodCode)
        val customerMetadata = metadata.d0()
        // When the customer metadata is null, saveConsentBehavior is passed on as null.
        val saveConsentBehavior = customerMetadata?.o()

        return FormArguments(
            paymentMethodCode = paymentMethodCode,
            cbcEligibility = cbcEligibility,
            merchantDisplayName = merchantDisplayName,
            amount = amount,
            billingDetails = billingDetails,
            shippingDetails = shippingDetails,
            saveConsentBehavior = saveConsentBehavior,
            showCheckboxControlledFields = showCheckboxControlledFields,
            billingDetailsCollectionConfiguration = billingDetailsCollectionConfiguration,
        )
    }
}
