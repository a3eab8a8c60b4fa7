/*
 * Sealed set of authentication steps, so a when expression over it can be exhaustive; Refresh,
 * SilentLogin and RequestAnonymous each carry a snapshot, a fallback token and a hard-expiry flag.
 */
package app.core

sealed class AuthAction {
    data class UseToken(val token: String) : AuthAction()
    data class MigrateLegacy(val snapshot: TokenStateSnapshot) : AuthAction()
    data class Refresh(
        val snapshot: TokenStateSnapshot,
        val fallbackToken: String,
        val hardExpired: Boolean
    ) : AuthAction()

    data class SilentLogin(
        val snapshot: TokenStateSnapshot,
        val fallbackToken: String,
        val hardExpired: Boolean,
        val expireIfMissingCipher: Boolean
    ) : AuthAction()

    data class RequestAnonymous(
        val snapshot: TokenStateSnapshot,
        val fallbackToken: String,
        val hardExpired: Boolean
    ) : AuthAction()
}
