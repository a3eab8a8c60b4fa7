/*
 * Declares a provider that connects using a display name and API configuration, and reports
 * whether it supports a configuration. Factory.create picks the implementation. When the SDK check
 * passes, it returns a ConnectionManager wrapped in a RetriableConnectionManager with an error
 * filter and delay supplier. Otherwise it returns UnsupportedTerminalProvider.
 */
package app.core

import android.content.Context
import com.stripe.android.core.ApiConfiguration
import kotlin.coroutines.CoroutineContext

internal interface TerminalProvider {
    data class ConnectionConfig(
        val merchantDisplayName: String?,
        val apiConfiguration: ApiConfiguration.State
    )

    suspend fun connect(config: ConnectionConfig)

    fun supports(apiConfiguration: ApiConfiguration.State): Boolean

    class Factory {
        /**
         * The availability lambda is called once per create call, so the returned provider's kind
         * is fixed at creation.
         */
        fun create(
            isStripeTerminalSdkAvailable: () -> Boolean,
            terminalWrapper: TerminalWrapper,
            errorReporter: ErrorReporter,
            applicationContext: Context,
            logger: Logger,
            workContext: CoroutineContext,
            callbackRetriever: CallbackRetriever,
            isSimulatedProvider: () -> Boolean
        ): TerminalProvider = if (isStripeTerminalSdkAvailable()) {
            // The real manager is passed as originalDelegate, with retry behaviour supplied by the
            // filter and delay objects.
            RetriableConnectionManager(
                originalDelegate = ConnectionManager(
                    applicationContext = applicationContext,
                    workContext = workContext,
                    errorReporter = errorReporter,
                    terminalWrapper = terminalWrapper,
                    logger = logger,
                    callbackRetriever = callbackRetriever,
                    isSimulatedProvider = isSimulatedProvider
                ),
                errorFilter = TapToPayErrorFilter(),
                delaySupplier = RetryDelaySupplier()
            )
        } else {
            UnsupportedTerminalProvider()
        }

        companion object {
            val instance = Factory()
        }
    }

    companion object {
        /**
         * This refers to Factory.instance, so both companion properties give the same Factory
         * object.
         */
        val factory: Factory = Factory.instance
    }
}
