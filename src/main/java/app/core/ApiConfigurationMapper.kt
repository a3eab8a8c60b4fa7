/*
 * Builds an ApiConfiguration.State from the PaymentConfiguration held by the provider, calling
 * get() once per constructor argument.
 */
package app.core

import com.stripe.android.PaymentConfiguration
import com.stripe.android.core.ApiConfiguration

internal class ApiConfigurationMapper {

    fun toApiConfigurationState(paymentConfiguration: ConfigurationProvider<PaymentConfiguration>): ApiConfiguration.State {
        return ApiConfiguration.State(
            paymentConfiguration.get().g(),
            paymentConfiguration.get().j()
        )
    }
}
