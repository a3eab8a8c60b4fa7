/*
 * Represents an authentication failure as a StripeApiException with HTTP 401 status, reported with
 * the error type "authError".
 */
package app.core

import com.stripe.android.core.StripeError
import java.net.HttpURLConnection

/**
 * Occurs on authentication failure.
 */
internal class AuthError(
    stripeError: StripeError,
    requestId: String?
) : StripeApiException(stripeError, requestId, statusCode = HttpURLConnection.HTTP_UNAUTHORIZED) {
    override val errorType: String
        get() = "authError"
}
