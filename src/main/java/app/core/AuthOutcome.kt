package app.core

import com.beltelix.app.wedevotebible.model.AuthError

/** A session-layer read that either gives its value or an auth error. */
sealed class AuthOutcome {
    data class Success<T>(val value: T) : AuthOutcome()
    data class Failure(val error: AuthError) : AuthOutcome()
}
