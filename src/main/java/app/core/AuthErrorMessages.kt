package app.core

import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.SessionAuthResult

/** User-facing message for a failed session operation (network vs generic). */
internal fun getErrorMessage(result: SessionAuthResult? = null): String = if (result != null && result.isNetworkUnavailable) {
    LocalizedStrings.messageNoConnection
} else {
    LocalizedStrings.labelAuthorizationFailed
}

/**
 * Maps [AuthError]s from a password verification to an [ErrorState]: an attempts-blocked message
 * when rate-limited, otherwise the incorrect-password message.
 */
internal fun toErrorState(errors: List<AuthError>): ErrorState {
    // One rate-limited error anywhere in the list marks the state blocked; an empty list gives the
    // incorrect-password message, not blocked.
    val blocked = errors.any { it.reason == AuthErrorReason.RateLimited }
    val message = if (blocked) LocalizedStrings.messagePasswordTooManyAttempts else LocalizedStrings.passwordIncorrect
    return ErrorState(message = message, isBlocked = blocked)
}
