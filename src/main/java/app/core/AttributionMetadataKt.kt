/*
 * Builds client attribution metadata from a session config id, the initialization mode and whether
 * automatic payment methods are enabled.
 */
package app.core

import com.stripe.android.model.ClientAttributionMetadata
import com.stripe.android.paymentsheet.state.PaymentElementLoader.InitializationMode

internal fun ClientAttributionMetadata.Companion.toAttributionMetadata(
    elementsSessionConfigId: String?,
    initializationMode: InitializationMode,
    automaticPaymentMethodsEnabled: Boolean
): ClientAttributionMetadata {
    // Crypto onramp, deferred intent and standalone Link map to Deferred, payment and setup
    // intents to Standard, and a checkout session leaves the integration type null.
    val integrationType = when (initializationMode) {
        is InitializationMode.CryptoOnramp,
        is InitializationMode.DeferredIntent,
        is InitializationMode.StandaloneLink -> IntegrationType.Deferred
        is InitializationMode.PaymentIntent,
        is InitializationMode.SetupIntent -> IntegrationType.Standard
        is InitializationMode.CheckoutSession -> null
    }

    val paymentMethodConfigurationInfo = if (automaticPaymentMethodsEnabled) {
        PaymentMethodSelectionMode.Automatic
    } else {
        PaymentMethodSelectionMode.MerchantSpecified
    }

    // The last argument is non-null only for a checkout session; every other mode passes null.
    return ClientAttributionMetadata(
        elementsSessionConfigId,
        integrationType,
        paymentMethodConfigurationInfo,
        (initializationMode as? InitializationMode.CheckoutSession)?.j()?.id,
    )
}
