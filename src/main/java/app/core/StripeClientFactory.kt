/*
 * Builds a Stripe API client through an invoke operator on the companion, so
 * StripeClientFactory(context, coroutineContext, logger) reads like a constructor call even though
 * the class is abstract. Network work runs on the given coroutine context with the same logger,
 * and the verification provider always reports that no verification is required.
 */
package app.core

import android.content.Context
import com.stripe.android.core.Logger
import com.stripe.android.core.networking.DefaultStripeNetworkClient
import kotlin.coroutines.CoroutineContext

abstract class StripeClientFactory() {

    internal companion object Factory {

        operator fun invoke(
            application: Context,
            coroutineContext: CoroutineContext,
            logger: Logger,
        ): StripeClient =
            StripeApiClient(
                context = application,
                stripeNetworkClient = DefaultStripeNetworkClient(
                    workContext = coroutineContext,
                    logger = logger,
                ),
                logger = logger,
                deviceInfo = DeviceInfo(application),
                verificationProvider = AlwaysFalseProvider,
            )

        private object AlwaysFalseProvider : VerificationProvider {
            override suspend fun isVerificationRequired(): Boolean {
                return false
            }
        }
    }
}
