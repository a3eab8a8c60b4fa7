package app.core

import com.beltelix.app.wedevotebible.model.AuthError

/** Where session keys or tokens come from: the SSO key aliases found, a failed read, or a credential login. */
sealed class TokenSource {
    data class Keys(val aliases: Set<String>) : TokenSource()
    data class Error(val error: AuthError) : TokenSource()
    object Credential : TokenSource()
}
