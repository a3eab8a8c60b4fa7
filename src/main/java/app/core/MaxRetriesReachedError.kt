/*
 * A polling failure with status 202 Accepted, the retry limit in its message, and a fixed
 * riskVersion tag.
 */
package app.core

import java.net.HttpURLConnection

internal class MaxRetriesReachedError(pollingOptions: PollTimingOptions) :
    RequestFailureException(
        statusCode = HttpURLConnection.HTTP_ACCEPTED,
        message = "reached max number of retries ${pollingOptions.maxNumberOfRetries}.",
    ) {
    override val riskVersion: String = "pollingReachedMaxRetriesError"
}
