/*
 * Builds the Stripe SDK object from injected collaborators and binds default payment service
 * implementations to their interfaces.
 */
package app.core

import android.app.Application
import com.stripe.android.core.networking.DefaultStripeNetworkClient
import java.util.Locale
import kotlin.coroutines.CoroutineContext

class PaymentsModule {
    fun createStripeSdk(
        application: Application,
        requestSurface: StripeIntentProvider,
        stripeRepository: StripeRepository,
        workContext: CoroutineContext,
        logger: Logger,
        locale: Locale?,
        errorReporter: ErrorReporter,
    ): StripeSdk {
        // App info and API version are read from StripeSettings rather than passed in as
        // parameters.
        val appInfo = StripeSettings.appInfo
        val apiVersion = StripeSettings.apiVersion
        // The network client runs its work on the caller's workContext and logs through the given
        // logger.
        val networkClient = DefaultStripeNetworkClient(workContext = workContext, logger = logger)
        // Combines the network client, the API version, a fixed bindings identifier and the app
        // info.
        val apiClient = StripeApiClient(networkClient, apiVersion, "AndroidBindings/23.19.0", appInfo)
        // The same workContext also goes to the SDK, and locale may be null.
        return StripeSdkImpl(
            application = application,
            requestSurface = requestSurface,
            stripeRepository = stripeRepository,
            apiClient = apiClient,
            workContext = workContext,
            locale = locale,
            errorReporter = errorReporter,
        )
    }

    /**
     * Returns the argument unchanged, so the interface resolves to the default instance supplied.
     */
    fun bindPaymentsService(`default`: DefaultPaymentsService): PaymentsService = `default`

    fun bindPaymentsSessionManager(`default`: DefaultPaymentsSessionManager): PaymentsSessionManager = `default`
}
