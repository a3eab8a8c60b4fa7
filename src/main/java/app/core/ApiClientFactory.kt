package app.core

import com.stripe.android.core.networking.ApiRequest

/**
 * Creates [AutocompleteService] instances with the appropriate configuration.
 */
internal class ApiClientFactory {
    
    /**
     * Creates an [AutocompleteService] with the specified dependencies.
     *
     * @param stripeNetworkClient The [StripeNetworkClient] for network requests.
     * @param publishableKeyProvider Provider for publishable key.
     */
    fun createApiClient(
        stripeNetworkClient: StripeNetworkClient,
        publishableKeyProvider: () -> String,
    ): AutocompleteService {
        // Each client gets its own ApiRequest.Factory. The key is passed on as a function rather
        // than a fixed string.
        return DefaultAutocompleteService(
            stripeNetworkClient = stripeNetworkClient,
            apiRequestFactory = ApiRequest.Factory(),
            publishableKeyProvider = publishableKeyProvider,
        )
    }
}
