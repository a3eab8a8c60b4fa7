/*
 * Supplies a logger, options and a publishable key provider. The provider is a lambda that calls
 * the configuration supplier on every invocation, so the key reflects the configuration state at
 * call time, not at creation.
 */
package app.core

import app.core.lkc
import app.core.mx5
import app.core.sm3
import com.stripe.android.core.ApiConfiguration.State

internal interface StripeModule {

    companion object {
        fun provideLogger(): sm3 {
            return mx5.b()
        }

        fun createPublishableKeyProvider(
            apiConfigurationProvider: () -> State
        ): () -> String {
            return {
                resolvePublishableKey(apiConfigurationProvider)
            }
        }

        fun provideOptions(): lkc {
            return lkc.a_5.a(false)
        }

        fun resolvePublishableKey(
            apiConfigurationProvider: () -> State
        ): String {
            return apiConfigurationProvider().g()
        }
    }
}
