package app.core

import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthKeyPurpose
import com.beltelix.app.wedevotebible.model.DownloadArchiveResult
import com.beltelix.app.wedevotebible.model.NativeBiometricPreparationResult
import com.beltelix.app.wedevotebible.model.NativeBiometricState
import com.beltelix.app.wedevotebible.model.NativeDownloadEventListener
import com.beltelix.app.wedevotebible.model.NativeDownloadRequest
import com.beltelix.app.wedevotebible.model.NativeDownloadStartResult
import com.beltelix.app.wedevotebible.model.NativeKeyAliasesResult
import com.beltelix.app.wedevotebible.model.NativeKeyResult
import com.beltelix.app.wedevotebible.model.NativeSignatureResult
import com.beltelix.app.wedevotebible.model.NativeSsoEntry
import com.beltelix.app.wedevotebible.model.NativeSsoInstallationResult
import com.beltelix.app.wedevotebible.model.NativeSsoReadResult
import com.beltelix.app.wedevotebible.model.SessionChangeReason
import com.beltelix.app.wedevotebible.model.SsoProduct
import com.beltelix.app.wedevotebible.model.SsoSignRequest
import com.beltelix.app.wedevotebible.model.ThirdPartyLoginType

/**
 * What the business SDK asks of the platform it runs on (SDKBusinessPatch on Android): crypto,
 * hashing, language, downloads and archives, single sign-on and keys, web socket, notices.
 */
internal interface BusinessSdk {
    fun newUuid(): String
    fun encryptString(content: String, key: String): String
    fun decryptString(content: String, key: String): String
    fun decryptBlocks(content: ByteArray, key: String): ByteArray?
    fun hashText(content: String): String
    fun getCurrentLanguage(): String

    /** The language the app starts with where nothing else is stored: the current one. */
    val defaultLanguage: String get() = getCurrentLanguage()
    fun hashDeviceId(deviceId: String): String
    fun sessionChanged(previousUserId: String, nextUserId: String, reason: SessionChangeReason)
    fun startDownload(request: NativeDownloadRequest, listener: NativeDownloadEventListener): NativeDownloadStartResult
    fun resumeDownload(request: NativeDownloadRequest, listener: NativeDownloadEventListener): Boolean
    fun cancelDownload(fileId: String)
    fun getBiometricState(): NativeBiometricState
    fun prepareBiometric(operationId: String): NativeBiometricPreparationResult
    fun checkSsoEntry(entry: NativeSsoEntry): AuthError
    fun readSso(product: SsoProduct): NativeSsoReadResult
    fun signWithSso(operationId: String, source: NativeSsoEntry, request: SsoSignRequest, callback: (NativeSignatureResult?) -> Unit)
    fun cancelOperation(operationId: String)
    fun resolveLanguageCode(): String?
    fun createWebSocketClient(url: String): SocketClient
    fun removeDownloadedFile(fileId: String)
    fun extractBootstrapAsset(assetName: String, destinationFolder: String): Boolean
    fun openArchive(archivePath: String): String
    fun readArchiveEntry(archiveHandle: String, entryName: String): ByteArray?
    fun closeArchive(archiveHandle: String)
    fun extractArchive(archivePath: String, destinationFolder: String): DownloadArchiveResult
    fun getEndpoint(): ServerAddress?
    fun getDeviceCategory(): DeviceCategory
    fun checkKeyError(keyAlias: String, purpose: AuthKeyPurpose): AuthError
    fun checkKeyAlias(keyAlias: String): AuthError
    fun listKeyAliases(purpose: AuthKeyPurpose): NativeKeyAliasesResult
    fun getKeyResult(keyAlias: String, purpose: AuthKeyPurpose): NativeKeyResult
    fun signMessage(operationId: String, keyAlias: String, purpose: AuthKeyPurpose, message: ByteArray, callback: (NativeSignatureResult?) -> Unit)
    fun readArchiveFile(archivePath: String, entryName: String): ByteArray?
    fun completeDownload(fileId: String, success: Boolean)
    fun installSso(product: SsoProduct): NativeSsoInstallationResult
    fun updateRequestNotification(isForce: Boolean, upgradeUrl: String)
    fun verifySsoEntry(expected: NativeSsoEntry): AuthError
    fun getThirdPartyLoginTypes(): List<ThirdPartyLoginType>
    fun removeSsoEntry(entry: NativeSsoEntry): AuthError
}
