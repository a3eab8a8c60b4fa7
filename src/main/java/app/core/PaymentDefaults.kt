/*
 * Static defaults for the payment flow, reached through the companion object without any instance.
 */
package app.core

import android.content.Context
import com.stripe.android.PaymentConfiguration
import com.stripe.android.lpmfoundations.paymentmethod.IntegrationMetadata
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata

interface PaymentDefaults {
    companion object {
        /**
         * Method to provide the default [PaymentRepository]
         */
        fun provideRepository(): PaymentRepository {
            return RepositoryProvider.get()
        }

        fun createFeatureFlag(enabled: Boolean): FeatureFlag {
            return FeatureFlag.create(enabled)
        }

        fun getPublishableKeyProvider(context: Context): () -> String {
            // The returned lambda looks up the key each time it is invoked, not when it is
            // created.
            return { PaymentConfiguration.getInstance(context).publishableKey }
        }

        /**
         * Always false.
         */
        fun isEnabledByDefault(): Boolean {
            return false
        }

        fun getIdPrefix(paymentMethodMetadata: PaymentMethodMetadata): String {
            // CustomerSheet integration metadata gets "cs_", and any other integration type gets
            // "mc_".
            return if (paymentMethodMetadata.integrationMetadata is IntegrationMetadata.CustomerSheet) {
                "cs_"
            } else {
                "mc_"
            }
        }

        fun getEmptyOptions(): Set<String> {
            return emptySet()
        }
    }
}
