/*
 * Ties a password credential query bundle and the calling app's info to the fixed password
 * credential type string.
 */
package app.core

import android.os.Bundle

/**
 * Represents a PasswordCredential entry in a [CredentialQuery].
 */
class PasswordCredentialQuery(
    callingAppInfo: CallingAppInfo?,
    candidateQueryData: Bundle
) : CredentialQuery("android.credentials.TYPE_PASSWORD_CREDENTIAL", candidateQueryData, callingAppInfo) {
    companion object {
        @Throws(CredentialParseException::class)
        fun create(data: Bundle, callingAppInfo: CallingAppInfo?): PasswordCredentialQuery {
            // Any exception thrown while constructing is rethrown as a CredentialParseException,
            // so callers only have to handle that one type.
            return try {
                PasswordCredentialQuery(callingAppInfo, data)
            } catch (e: Exception) {
                throw CredentialParseException()
            }
        }
    }
}
