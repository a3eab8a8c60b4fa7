/*
 * Describes one authentication failure by its source and reason, with an optional numeric code,
 * message, native domain and code, and underlying throwable.
 */
package com.beltelix.app.wedevotebible.model

class AuthError(
    val source: AuthErrorSource,
    val reason: AuthErrorReason,
    val code: Int? = null,
    val message: String = "",
    val nativeDomain: String = "",
    val nativeCode: String = "",
    val cause: Throwable? = null,
) {
    /**
     * True for user, app or system cancellation alike.
     */
    val isCancellation: Boolean
        get() = reason == AuthErrorReason.UserCancelled ||
            reason == AuthErrorReason.AppCancelled ||
            reason == AuthErrorReason.SystemCancelled

    val isNetworkUnavailable: Boolean
        get() = source == AuthErrorSource.Network

    /**
     * Omits nativeDomain and cause.
     */
    override fun toString(): String =
        "AuthError(source=$source, reason=$reason, code=$code, message=$message, " +
            "nativeCode=$nativeCode)"
}
