// Stand-in for Stripe's exceptions (payment SDK not served): an error from the payment service, with its code and type.
package com.stripe.android.core.exception

/** The payment service's error: [code] such as "api_key_expired", [type] such as "invalid_request_error". */
data class StripeError(val code: String? = null, val type: String? = null)

open class StripeException(
    val stripeError: StripeError? = null,
    message: String? = stripeError?.code,
    cause: Throwable? = null,
) : Exception(message, cause)

/** The publishable key was refused (unknown, revoked or expired). */
class AuthenticationException(stripeError: StripeError? = null) : StripeException(stripeError)
