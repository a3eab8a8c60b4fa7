package app.core

import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource
import com.beltelix.app.wedevotebible.model.AuthKeyPurpose
import com.beltelix.app.wedevotebible.model.BiometricType
import com.beltelix.app.wedevotebible.model.NativeBiometricPreparationResult
import com.beltelix.app.wedevotebible.model.NativeBiometricState
import com.beltelix.app.wedevotebible.model.NativeKeyAliasesResult
import com.beltelix.app.wedevotebible.model.NativeKeyResult
import com.beltelix.app.wedevotebible.model.NativeSignatureResult
import com.beltelix.app.wedevotebible.model.NativeSsoEntry
import com.beltelix.app.wedevotebible.model.NativeSsoInstallationResult
import com.beltelix.app.wedevotebible.model.NativeSsoReadResult
import com.beltelix.app.wedevotebible.model.SsoInstallationState
import com.beltelix.app.wedevotebible.model.SsoProduct
import com.beltelix.app.wedevotebible.model.SsoSignRequest
import com.beltelix.app.wedevotebible.model.ThirdPartyLoginType

/**
 * Stand-in for the platform sign-in parts (biometric prompt, key store, single sign-on shared
 * with the maker's other apps, Google sign-in): this device has none of them, so every check
 * answers "not available" and no credential is ever found or signed with.
 */
internal object NativeSsoManager {
    private fun error(source: AuthErrorSource, reason: AuthErrorReason) = AuthError(source, reason)

    private val noBiometric = error(AuthErrorSource.BiometricSystem, AuthErrorReason.NotSupported)
    private val noKey = error(AuthErrorSource.KeyStore, AuthErrorReason.KeyMissing)
    private val noSso = error(AuthErrorSource.SsoStorage, AuthErrorReason.SourceNotInstalled)

    fun getBiometricState(): NativeBiometricState = NativeBiometricState(false, BiometricType.None, null, noBiometric)

    fun prepareBiometric(operationId: String): NativeBiometricPreparationResult =
        NativeBiometricPreparationResult(getBiometricState(), noBiometric)

    fun checkSsoEntry(entry: NativeSsoEntry): AuthError = noSso

    /** No other app of the maker is installed: nothing to read, and nothing failed. */
    fun readSso(product: SsoProduct): NativeSsoReadResult = NativeSsoReadResult(null)

    fun signWithSso(operationId: String, source: NativeSsoEntry, request: SsoSignRequest, callback: (NativeSignatureResult?) -> Unit) {
        callback(NativeSignatureResult(error = noSso))
    }

    fun cancelOperation(operationId: String) {}

    fun checkKeyError(keyAlias: String, purpose: AuthKeyPurpose): AuthError = noKey

    fun checkKeyAlias(keyAlias: String): AuthError = noKey

    fun listKeyAliases(purpose: AuthKeyPurpose): NativeKeyAliasesResult = NativeKeyAliasesResult()

    fun getKeyResult(keyAlias: String, purpose: AuthKeyPurpose): NativeKeyResult = NativeKeyResult(error = noKey)

    fun signMessage(operationId: String, keyAlias: String, purpose: AuthKeyPurpose, message: ByteArray, callback: (NativeSignatureResult?) -> Unit) {
        callback(NativeSignatureResult(error = noKey))
    }

    fun installSso(product: SsoProduct): NativeSsoInstallationResult = NativeSsoInstallationResult(SsoInstallationState.NotInstalled)

    fun verifySsoEntry(expected: NativeSsoEntry): AuthError = noSso

    fun getThirdPartyLoginTypes(): List<ThirdPartyLoginType> = emptyList()

    fun removeSsoEntry(entry: NativeSsoEntry): AuthError = noSso
}
