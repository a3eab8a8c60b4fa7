/*
 * Turns any Throwable into a flat string map with error, error_type, error_stacktrace,
 * error_message and code keys. The branch is chosen by exception type, and a non-null extraMessage
 * is appended to the message after a space. Stripe branches prefer values from stripeError(),
 * falling back to the exception's message and statusCode() when it is null.
 */
package app.core

fun Throwable.errorToMap(
  extraMessage: String?
): Map<String, String?> {
  // Messages are cut to 100 characters only for StripeRequestFailure and unmatched types;
  // AppException and StripeFailure keep them whole, and code stays null outside the Stripe
  // branches.
  return when (this) {
    is AppException -> mapOf(
      "error" to this.errorType(),
      "error_type" to this.errorType(),
      "error_stacktrace" to this.stackTraceToString(),
      "error_message" to listOfNotNull(this.message, extraMessage).joinToString(" "),
      "code" to null
    )

    is StripeFailure -> mapOf(
      "error" to this.errorType(),
      "error_type" to this.errorType(),
      "error_stacktrace" to this.stackTraceToString(),
      "error_message" to listOfNotNull(this.stripeError()?.o() ?: this.message, extraMessage)
        .joinToString(" "),
      "code" to (
        (this.stripeError()?.G() ?: this.statusCode()).toString()
        )
    )

    is StripeRequestFailure -> mapOf(
      "error" to (this.stripeError()?.type ?: this.javaClass.simpleName),
      "error_type" to (this.stripeError()?.type ?: this.javaClass.simpleName),
      "error_stacktrace" to this.stackTraceToString(),
      "error_message" to listOfNotNull(
        this.stripeError()?.o()?.take(100) ?: this.message?.take(100),
        extraMessage
      ).joinToString(" "),
      "code" to (
        (this.stripeError()?.G() ?: this.statusCode()).toString()
        )
    )

    else -> mapOf(
      "error" to this.javaClass.simpleName,
      "error_type" to this.javaClass.simpleName,
      "error_stacktrace" to this.stackTraceToString(),
      "error_message" to listOfNotNull(this.message?.take(100), extraMessage).joinToString(" "),
      "code" to null
    )
  }
}
