/*
 * Wraps an API failure as a BaseApiException of type "apiError". When no message is given, it
 * falls back to the StripeError's message.
 */
package app.core

import com.stripe.android.core.StripeError

class ApiErrorException constructor(
    stripeError: StripeError? = null,
    requestId: String? = null,
    statusCode: Int = 0,
    message: String? = stripeError?.message,
    cause: Throwable? = null
) : BaseApiException(
    message = message,
    stripeError = stripeError,
    requestId = requestId,
    statusCode = statusCode,
    cause = cause
) {

    override val errorType: String
        get() = "apiError"

    /**
     * Adapts any Throwable by keeping its message and setting it as the cause, while every other
     * argument keeps its default.
     */
    constructor(throwable: Throwable) : this(
        message = throwable.message,
        cause = throwable
    )
}
