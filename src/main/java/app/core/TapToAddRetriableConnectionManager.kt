package app.core

import kotlinx.coroutines.delay

/**
 * A [TapToAddConnectionManager] that retries failed connections of another
 * [TapToAddConnectionManager] a limited number of times.
 *
 * @param tapToAddConnectionManager the [TapToAddConnectionManager] to wrap with the retry
 * logic
 * @param fatalErrorChecker classifies a [Throwable] as fatal, in which case the call will
 * not be retried
 * @param retryDelaySupplier supplies the delay before each retry
 */
class TapToAddRetriableConnectionManager(
    private val tapToAddConnectionManager: TapToAddConnectionManager,
    private val fatalErrorChecker: FatalErrorChecker,
    private val retryDelaySupplier: RetryDelaySupplier,
) : TapToAddConnectionManager by tapToAddConnectionManager {
    companion object {
        /**
         * the number of retries after the first connection attempt
         */
        const val DEFAULT_RETRIES = 3
    }

    /**
     * Delegate to [tapToAddConnectionManager] until it succeeds, a fatal error
     * occurs or the retries are used up
     *
     * @param config the configuration of the connection
     */
    override suspend fun connect(config: TapToAddConnectionManager.ConnectionConfig) {
        // This allows at most DEFAULT_RETRIES + 1 attempts, 4 in total.
        var remainingRetries = DEFAULT_RETRIES
        while (true) {
            try {
                tapToAddConnectionManager.connect(config)
                break
            } catch (t0: Throwable) {
                // The original throwable is rethrown unchanged when no retries remain or the error
                // is fatal.
                if (remainingRetries == 0 || fatalErrorChecker.isFatal(t0)) {
                    throw t0
                } else {
                    // Remaining is read before the decrement, so with 3 retries the supplier sees
                    // 3, then 2, then 1.
                    delay(retryDelaySupplier.getDelay(DEFAULT_RETRIES, remainingRetries))
                    remainingRetries--
                }
            }
        }
    }
}
