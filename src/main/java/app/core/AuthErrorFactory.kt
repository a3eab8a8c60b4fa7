/*
 * Builds AuthError values that classify a failure by source and reason. Server error codes go
 * through mapSessionError or mapChallengeError, which handle their own 5000-range codes and pass
 * anything else to mapHttpError; every server branch ends in serverError. Thrown exceptions are
 * classified by fromTransportError or storageError, and failures found locally by operationError.
 * isAuthorizationDenied lets callers test any result for a server-side denial, and the object
 * keeps no state.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource

internal object AuthErrorFactory {
    /**
     * A null message is stored as an empty string, and the source is always Server whatever the
     * code.
     */
    fun serverError(errno: Int, reason: AuthErrorReason, message: String?): AuthError {
        return AuthError(
            source = AuthErrorSource.Server,
            reason = reason,
            errno = errno,
            message = message.orEmpty(),
        )
    }

    /**
     * Session codes 5001 to 5006 get their own reasons; for example errno 5004 gives RateLimited,
     * while errno 401 falls through to mapHttpError and becomes AuthorizationFailed.
     */
    fun mapSessionError(errno: Int, message: String?): AuthError {
        return when (errno) {
            5001 -> serverError(errno, AuthErrorReason.CredentialUnavailable, message)
            5002 -> serverError(errno, AuthErrorReason.ChallengeExpired, message)
            5003 -> serverError(errno, AuthErrorReason.SignatureRejected, message)
            5004 -> serverError(errno, AuthErrorReason.RateLimited, message)
            5005 -> serverError(errno, AuthErrorReason.ReauthenticationRequired, message)
            5006 -> serverError(errno, AuthErrorReason.ProtocolFailed, message)
            else -> mapHttpError(errno, message)
        }
    }

    /**
     * Any code not listed, such as 503 or 2099, ends as ServerFailed like 500, so only the kept
     * errno tells these cases apart.
     */
    fun mapHttpError(errno: Int, message: String?): AuthError {
        return when (errno) {
            400, 2000 -> serverError(errno, AuthErrorReason.ProtocolFailed, message)
            401, 2013, 2015, 2023 -> serverError(errno, AuthErrorReason.AuthorizationFailed, message)
            403 -> serverError(errno, AuthErrorReason.AccountRestricted, message)
            429 -> serverError(errno, AuthErrorReason.RateLimited, message)
            2002 -> serverError(errno, AuthErrorReason.PasswordIncorrect, message)
            2004 -> serverError(errno, AuthErrorReason.VerificationTicketInvalid, message)
            500 -> serverError(errno, AuthErrorReason.ServerFailed, message)
            else -> serverError(errno, AuthErrorReason.ServerFailed, message)
        }
    }

    /**
     * Challenge codes use 5010 to 5015, a range apart from session codes, and 5015 has no session
     * counterpart; a session code such as 5001 passed here is not matched and ends as ServerFailed
     * through mapHttpError.
     */
    fun mapChallengeError(errno: Int, message: String?): AuthError {
        return when (errno) {
            5010 -> serverError(errno, AuthErrorReason.CredentialUnavailable, message)
            5011 -> serverError(errno, AuthErrorReason.ChallengeExpired, message)
            5012 -> serverError(errno, AuthErrorReason.SignatureRejected, message)
            5013 -> serverError(errno, AuthErrorReason.RateLimited, message)
            5014 -> serverError(errno, AuthErrorReason.ProtocolFailed, message)
            5015 -> serverError(errno, AuthErrorReason.SourceSessionIneligible, message)
            else -> mapHttpError(errno, message)
        }
    }

    fun fromTransportError(error: Throwable): AuthError {
        if (error is ApiException) {
            // An ApiException counts as a transport failure only when no server response came back
            // and its code is 999 or 998; any other ApiException, for example code 404 with a
            // server response, is reported as Protocol with ProtocolFailed, keeping its code and
            // the exception as cause.
            val isTransport = !error.serverResponse && (error.code == 999 || error.code == 998)
            return AuthError(
                source = if (isTransport) AuthErrorSource.Network else AuthErrorSource.Protocol,
                reason = if (isTransport) AuthErrorReason.TransportFailed else AuthErrorReason.ProtocolFailed,
                errno = error.code,
                message = error.message.orEmpty(),
                cause = error,
            )
        }
        // Every other throwable is treated as a network failure; the message is the exception's
        // class name rather than its text, and errno is left to AuthError's default.
        return AuthError(
            source = AuthErrorSource.Network,
            reason = AuthErrorReason.TransportFailed,
            message = error::class.simpleName.orEmpty(),
            cause = error,
        )
    }

    /**
     * Storage failures likewise record only the exception's class name as message, with the
     * throwable kept as cause.
     */
    fun storageError(error: Throwable): AuthError {
        return AuthError(
            source = AuthErrorSource.Database,
            reason = AuthErrorReason.StorageFailed,
            message = error::class.simpleName.orEmpty(),
            cause = error,
        )
    }

    /**
     * Used for failures the app detects itself, so no errno or cause is attached and the message
     * defaults to empty.
     */
    fun operationError(reason: AuthErrorReason, message: String = ""): AuthError {
        return AuthError(
            source = AuthErrorSource.Operation,
            reason = reason,
            message = message,
        )
    }

    /**
     * Only server-sourced errors qualify; an operationError carrying AuthorizationFailed or
     * AccountRestricted returns false.
     */
    fun isAuthorizationDenied(error: AuthError): Boolean {
        return error.source == AuthErrorSource.Server &&
            (error.reason == AuthErrorReason.AuthorizationFailed || error.reason == AuthErrorReason.AccountRestricted)
    }
}
