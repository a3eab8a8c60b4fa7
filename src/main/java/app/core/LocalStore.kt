/*
 * Declares the native operations that authentication relies on. They cover biometric state and
 * preparation, key lookup and signing by alias and purpose, and reading, installing, checking,
 * removing and signing with single sign-on entries. Most calls return a result or an AuthError
 * directly. Both signing calls instead deliver a NativeSignatureResult through a callback.
 * prepareBiometric, signData and signWithSso take an operationId, the same kind of key that
 * cancelOperation accepts.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthKeyPurpose
import com.beltelix.app.wedevotebible.model.NativeBiometricPreparationResult
import com.beltelix.app.wedevotebible.model.NativeBiometricState
import com.beltelix.app.wedevotebible.model.NativeKeyAliasesResult
import com.beltelix.app.wedevotebible.model.NativeKeyResult
import com.beltelix.app.wedevotebible.model.NativeSignatureResult
import com.beltelix.app.wedevotebible.model.NativeSsoEntry
import com.beltelix.app.wedevotebible.model.NativeSsoInstallationResult
import com.beltelix.app.wedevotebible.model.NativeSsoReadResult
import com.beltelix.app.wedevotebible.model.SsoProduct
import com.beltelix.app.wedevotebible.model.SsoSignRequest
import com.beltelix.app.wedevotebible.model.ThirdPartyLoginType

internal interface LocalStore {
    fun getBiometricState(): NativeBiometricState

    fun prepareBiometric(operationId: String): NativeBiometricPreparationResult

    fun cancelOperation(operationId: String)

    fun getKeyResult(keyAlias: String, purpose: AuthKeyPurpose): NativeKeyResult

    fun getKeyError(keyAlias: String, purpose: AuthKeyPurpose): AuthError

    fun getAliasError(keyAlias: String): AuthError

    fun getKeyAliases(purpose: AuthKeyPurpose): NativeKeyAliasesResult

    /**
     * Returns nothing; the outcome arrives only through callback, and the signature does not
     * promise that callback has run by the time the call returns.
     */
    fun signData(
        operationId: String,
        keyAlias: String,
        purpose: AuthKeyPurpose,
        message: ByteArray,
        callback: (NativeSignatureResult) -> Unit,
    )

    fun readSso(product: SsoProduct): NativeSsoReadResult

    fun installSso(product: SsoProduct): NativeSsoInstallationResult

    fun checkSsoEntry(entry: NativeSsoEntry): AuthError

    fun getThirdPartyLoginTypes(): List<ThirdPartyLoginType>

    fun getSsoError(expected: NativeSsoEntry): AuthError

    fun removeSsoEntry(entry: NativeSsoEntry): AuthError

    /**
     * Reports through callback like signData, but signs with an SSO entry as the source instead of
     * a key alias.
     */
    fun signWithSso(
        operationId: String,
        source: NativeSsoEntry,
        request: SsoSignRequest,
        callback: (NativeSignatureResult) -> Unit,
    )
}
