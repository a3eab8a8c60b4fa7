/*
 * Maps a throwable to a resolvable message. Connection failures get the connection-error string,
 * other throwables their localized message, and throwables without one the internal-error string.
 */
package app.core

import com.stripe.android.R
import com.stripe.android.core.strings.ResolvableString

/**
 * Type-safe equivalent of Throwable.getLocalizedMessage() that returns a [ResolvableString].
 */
fun Throwable.errorMessage(): ResolvableString {
    return if (this is ConnectionException) {
        ResolvableStrings.identifierWithArgs(
            id = R.string.stripe_failure_connection_error,
            args = emptyArray()
        )
    } else {
        localizedMessage?.let {
            ResolvableStrings.staticWithArgs(
                value = it
            )
        } ?: ResolvableStrings.identifierWithArgs(
            id = R.string.stripe_internal_error,
            args = emptyArray()
        )
    }
}
