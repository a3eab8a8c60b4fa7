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

/**
 * The config's key, biometric and SSO store: each call goes to the platform (BusinessSdk). A
 * signature the platform does not deliver arrives as an empty result, which counts as failed.
 */
internal class DefaultLocalStore(private val platform: BusinessSdk) : LocalStore {
    override fun getBiometricState(): NativeBiometricState = platform.getBiometricState()
    override fun prepareBiometric(operationId: String): NativeBiometricPreparationResult = platform.prepareBiometric(operationId)
    override fun cancelOperation(operationId: String) = platform.cancelOperation(operationId)
    override fun getKeyResult(keyAlias: String, purpose: AuthKeyPurpose): NativeKeyResult = platform.getKeyResult(keyAlias, purpose)
    override fun getKeyError(keyAlias: String, purpose: AuthKeyPurpose): AuthError = platform.checkKeyError(keyAlias, purpose)
    override fun getAliasError(keyAlias: String): AuthError = platform.checkKeyAlias(keyAlias)
    override fun getKeyAliases(purpose: AuthKeyPurpose): NativeKeyAliasesResult = platform.listKeyAliases(purpose)

    override fun signData(operationId: String, keyAlias: String, purpose: AuthKeyPurpose, message: ByteArray, callback: (NativeSignatureResult) -> Unit) =
        platform.signMessage(operationId, keyAlias, purpose, message) { callback(it ?: NativeSignatureResult()) }

    override fun readSso(product: SsoProduct): NativeSsoReadResult = platform.readSso(product)
    override fun installSso(product: SsoProduct): NativeSsoInstallationResult = platform.installSso(product)
    override fun checkSsoEntry(entry: NativeSsoEntry): AuthError = platform.checkSsoEntry(entry)
    override fun getThirdPartyLoginTypes(): List<ThirdPartyLoginType> = platform.getThirdPartyLoginTypes()
    override fun getSsoError(expected: NativeSsoEntry): AuthError = platform.verifySsoEntry(expected)
    override fun removeSsoEntry(entry: NativeSsoEntry): AuthError = platform.removeSsoEntry(entry)

    override fun signWithSso(operationId: String, source: NativeSsoEntry, request: SsoSignRequest, callback: (NativeSignatureResult) -> Unit) =
        platform.signWithSso(operationId, source, request) { callback(it ?: NativeSignatureResult()) }
}
