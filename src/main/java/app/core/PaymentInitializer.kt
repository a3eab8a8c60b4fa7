/*
 * Declares a suspend call that loads an ElementsSession for a given initialization mode, customer,
 * custom and external payment methods, saved selection and country override, and returns it
 * wrapped in a Result.
 */
package app.core

import com.stripe.android.core.ApiConfiguration.State
import com.stripe.android.model.ElementsSession
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.state.PaymentElementLoader

internal interface PaymentInitializer {
    /**
     * linkDisallowedFundingSourceCreation defaults to an empty set, so callers may leave it out.
     */
    suspend fun get(
        initializationMode: PaymentElementLoader.InitializationMode,
        customer: PaymentSheet.CustomerConfiguration?,
        customPaymentMethods: List<PaymentSheet.CustomPaymentMethod?>,
        externalPaymentMethods: List<String?>,
        savedPaymentMethodSelectionId: String?,
        countryOverride: String?,
        apiConfiguration: State,
        linkDisallowedFundingSourceCreation: Set<String?> = emptySet<String>(),
    ): Result<ElementsSession>
}
