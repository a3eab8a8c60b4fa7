/*
 * Implements the business SDK's Android hooks as a single object. AES string and block decryption,
 * session-change cleanup, unpacking of bundled bootstrap resources and proxy endpoint lookup
 * happen here. Downloads, archives, SSO, key and signing calls are passed straight to other
 * objects. Encryption and decryption share deriveKey, so the same key string gives the same
 * 16-byte AES key in both directions. Work that touches the UI or posts events is launched on the
 * main dispatcher with the crash reporter's handler, so these methods return without waiting for
 * it.
 */
package com.beltelix.app.wedevotebible.base

import android.content.Context
import android.util.Base64
import app.core.AppDependencies
import app.core.AppDispatchers
import app.core.AppLifecycleManager
import app.core.ArchiveExtractor
import app.core.ArchiveStore
import app.core.BusinessSdk
import app.core.CountryCodeUtil
import app.core.CrashReporter
import app.core.DeviceCategory
import app.core.DeviceIdHasher
import app.core.LanguageUtils
import app.core.NativeDownloadService
import app.core.NativeSsoManager
import app.core.PrayerReflectionDraft
import app.core.ReadingTracker
import app.core.ServerAddress
import app.core.SessionChangedEvent
import app.core.TextHasher
import app.core.SocketClient
import app.core.WebSocketClient
import app.core.AppLifecycleCallbacks
import app.core.promptUpgrade
import app.core.ZipPathSanitizer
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
import java.io.BufferedInputStream
import java.io.File
import java.util.UUID
import java.util.zip.ZipInputStream
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import p67.cft.Client
import java.net.InetSocketAddress

/**
 * SDKBusinessPatch 是 `app.core.BusinessSdk` 的安卓实现。
 *
 * 它为业务 SDK 提供 AES、文件、归档、原生下载与平台 SSO 能力。
 */
internal object SDKBusinessPatch : BusinessSdk {
    /**
     * Built on the first call to startDownload, resumeDownload, cancelDownload,
     * removeDownloadedFile or completeDownload, then reused by all of them.
     */
    private val service = lazy { NativeDownloadService() }

    override fun newUuid(): String = UUID.randomUUID().toString()

    // AES/ECB/NoPadding：明文以 0 字节补齐到块长度后加密。
    override fun encryptString(content: String, key: String): String {
        val secret = deriveKey(key)
        val keySpec = SecretKeySpec(secret, "AES")
        val cipher = Cipher.getInstance("AES/ECB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec)
        val input = content.toByteArray(Charsets.UTF_8)
        val blockSize = cipher.blockSize
        // The pad is always 1 to blockSize bytes. For example, 5 input bytes become 16, and 16
        // bytes become 32, because an exact multiple still gets a whole block of zeros.
        val padded = ByteArray(input.size + (blockSize - (input.size % blockSize)))
        input.copyInto(padded)
        val encrypted = cipher.doFinal(padded)
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    override fun decryptString(content: String, key: String): String {
        val secret = deriveKey(key)
        val keySpec = SecretKeySpec(secret, "AES")
        // Reuses this thread's cached cipher. The init below resets it with the new key, so
        // nothing from an earlier call on the same thread carries over.
        val cipher = aesCipher.get()
        cipher.init(Cipher.DECRYPT_MODE, keySpec)
        // DEFAULT decoding also accepts the NO_WRAP text made by encryptString. The decoded length
        // must be a multiple of 16 or doFinal throws, and this method does not catch it.
        val padded = Base64.decode(content, Base64.DEFAULT)
        val decrypted = cipher.doFinal(padded)
        // Strips every trailing zero byte. This removes the padding, but also any zero bytes that
        // ended the original text. All-zero output gives -1 + 1 = 0 and an empty string.
        val end = decrypted.indexOfLast { it != 0.toByte() } + 1
        return String(decrypted.copyOf(end), Charsets.UTF_8)
    }

    override fun decryptBlocks(content: ByteArray, key: String): ByteArray? {
        // Any exception, such as a cipher error, makes the result null instead of being thrown.
        return runCatching {
            // Drops a trailing partial block: 37 bytes give length 32, and fewer than 16 bytes
            // give 0.
            val length = content.size - content.size % 16
            // Because runCatching's block is inline, this returns from decryptBlocks itself with
            // an empty array, not null.
            if (length == 0) return ByteArray(0)
            val contentCopy = content.copyOf(length)
            val secret = deriveKey(key)
            val keySpec = SecretKeySpec(secret, "AES")
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec)
            cipher.doFinal(contentCopy)
        }.getOrNull()
    }

    override fun hashText(content: String): String {
        return TextHasher.hash(content)
    }

    override fun getCurrentLanguage(): String {
        return LanguageUtils.getCurrentLanguage()
    }

    override fun hashDeviceId(deviceId: String): String {
        return DeviceIdHasher.hash(deviceId)
    }

    override fun sessionChanged(previousUserId: String, nextUserId: String, reason: SessionChangeReason) {
        // The kept profile is the previous user's: the next read takes the signed-in user's.
        CountryCodeUtil.setProfileStale(true)
        // Only a login keeps the current login state and the saved prayer reflection draft. Every
        // other reason resets the state and clears the draft synchronously, before the method
        // returns.
        if (reason != SessionChangeReason.Login) {
            AppLifecycleManager.resetLoginState()
            APP.getContext().getSharedPreferences("prayer_reflection_draft", Context.MODE_PRIVATE).let(::PrayerReflectionDraft).clear()
        }
        // Failures inside this coroutine go to the crash reporter's handler instead of propagating
        // to the caller.
        CoroutineScope(AppDispatchers.main).launch(CrashReporter.handler) {
            // Logout and deletion clear reading data both locally and remotely, and expiry clears
            // only local data. Login or any other reason clears nothing.
            if (reason == SessionChangeReason.Logout || reason == SessionChangeReason.Deletion) {
                ReadingTracker.clearLocal()
                ReadingTracker.clearRemote()
            } else if (reason == SessionChangeReason.Expired) {
                ReadingTracker.clearLocal()
            }
            // Posted in the same coroutine, only after the clearing calls above have returned.
            EventBus.getDefault().post(SessionChangedEvent(previousUserId, nextUserId, reason))
        }
    }

    override fun startDownload(request: NativeDownloadRequest, listener: NativeDownloadEventListener): NativeDownloadStartResult =
        service.value.startDownload(request, listener)

    override fun resumeDownload(request: NativeDownloadRequest, listener: NativeDownloadEventListener): Boolean =
        service.value.resumeDownload(request, listener)

    override fun cancelDownload(fileId: String) {
        service.value.cancelDownload(fileId)
    }

    override fun getBiometricState(): NativeBiometricState = NativeSsoManager.getBiometricState()

    override fun prepareBiometric(operationId: String): NativeBiometricPreparationResult =
        NativeSsoManager.prepareBiometric(operationId)

    override fun checkSsoEntry(entry: NativeSsoEntry): AuthError = NativeSsoManager.checkSsoEntry(entry)

    override fun readSso(product: SsoProduct): NativeSsoReadResult = NativeSsoManager.readSso(product)

    override fun signWithSso(
        operationId: String,
        source: NativeSsoEntry,
        request: SsoSignRequest,
        callback: (NativeSignatureResult?) -> Unit,
    ) = NativeSsoManager.signWithSso(operationId, source, request, callback)

    override fun cancelOperation(operationId: String) = NativeSsoManager.cancelOperation(operationId)

    override fun resolveLanguageCode(): String? = LanguageUtils.resolveLanguageCode()

    /**
     * The client receives callbacks instead of values, so headers and the proxy endpoint are
     * fetched whenever it invokes them. runBlocking lets the suspending header lookup run inside a
     * plain lambda, blocking the calling thread until it finishes.
     */
    override fun createWebSocketClient(url: String): SocketClient =
        WebSocketClient(
            url,
            { runBlocking { AppDependencies.webSocketHeaders() } },
            { getEndpoint() },
        )

    override fun removeDownloadedFile(fileId: String) {
        service.value.removeFile(fileId)
    }

    override fun extractBootstrapAsset(assetName: String, destinationFolder: String): Boolean =
        runCatching {
            // The whole name must match, so only lowercase letters, digits and underscores are
            // allowed: my_data passes and My-Data fails.
            require(Regex(BOOTSTRAP_RESOURCE_NAME).matches(assetName)) { "非法 bootstrap 资源名: $assetName" }
            val context = APP.getContext()
            val resourceId = context.resources.getIdentifier(assetName, "raw", context.packageName)
            // getIdentifier returns 0 when no raw resource has this name.
            require(resourceId != 0) { "随包 bootstrap 资源不存在: $assetName" }
            // Canonical form makes the prefix check below compare fully resolved paths.
            val destination = File(destinationFolder).canonicalFile
            destination.mkdirs()
            context.resources.openRawResource(resourceId).use { raw ->
                ZipInputStream(BufferedInputStream(raw)).use { zip ->
                    while (true) {
                        val entry = zip.nextEntry ?: break
                        // Skips any entry with __MACOSX anywhere in its path.
                        if (entry.name.contains("__MACOSX")) continue
                        val relativePath = ZipPathSanitizer.sanitize(entry.name, allowBackslashPath = false)
                            ?: throw IllegalArgumentException("非法 bootstrap 压缩包路径")
                        val target = File(destination, relativePath).canonicalFile
                        // The separator is required after the destination. For destination
                        // /data/app, a target of /data/app2/x fails, and an entry that resolves to
                        // the destination itself also fails.
                        require(target.path.startsWith(destination.path + File.separator)) {
                            "非法 bootstrap 压缩包路径: ${entry.name}"
                        }
                        if (entry.isDirectory) {
                            target.mkdirs()
                        } else {
                            target.parentFile?.mkdirs()
                            // Truncates any existing file. copyTo reads only the current entry,
                            // because the zip stream ends at each entry boundary.
                            target.outputStream().use { output -> zip.copyTo(output) }
                        }
                        zip.closeEntry()
                    }
                }
            }
            // Any exception, including the require checks above, turns into false. Files written
            // before the failure are left on disk.
            true
        }.getOrDefault(false)

    override fun openArchive(archivePath: String): String = ArchiveStore.openArchive(archivePath)

    override fun readArchiveEntry(archiveHandle: String, entryName: String): ByteArray? =
        ArchiveStore.readEntry(archiveHandle, entryName)

    override fun closeArchive(archiveHandle: String) {
        ArchiveStore.closeArchive(archiveHandle)
    }

    override fun extractArchive(archivePath: String, destinationFolder: String): DownloadArchiveResult =
        ArchiveExtractor.extract(archivePath, destinationFolder)

    override fun getEndpoint(): ServerAddress? {
        // Only an InetSocketAddress proxy yields an endpoint; no proxy, or another address type,
        // gives null.
        val address = Client.getProxy()?.address() as? InetSocketAddress ?: return null
        // Uses an empty host when hostString is null; the port is passed through unchanged.
        return ServerAddress(address.hostString ?: "", address.port)
    }

    /**
     * Always reports UnKnown; no device detection happens here.
     */
    override fun getDeviceCategory(): DeviceCategory = DeviceCategory.UnKnown

    // 取密钥的 UTF-8 字节，截断或以 0 补齐到 16 字节。
    private fun deriveKey(secretRef: String): ByteArray {
        val key = ByteArray(16)
        val bytes = secretRef.toByteArray(Charsets.UTF_8)
        // Counts bytes, not characters. For example, abc fills 3 bytes and leaves 13 zeros, and a
        // key with multi-byte UTF-8 characters can be cut partway through one.
        bytes.copyInto(key, endIndex = minOf(bytes.size, key.size))
        return key
    }

    /**
     * Cipher instances keep per-operation state, so each thread gets its own. Only decryptString
     * uses this.
     */
    private val aesCipher = object : ThreadLocal<Cipher>() {
        override fun initialValue(): Cipher = Cipher.getInstance("AES/ECB/NoPadding")
    }

    /**
     * Used as a whole-string pattern by extractBootstrapAsset.
     */
    private const val BOOTSTRAP_RESOURCE_NAME = "[a-z0-9_]+"

    override fun checkKeyError(keyAlias: String, purpose: AuthKeyPurpose): AuthError =
        NativeSsoManager.checkKeyError(keyAlias, purpose)

    override fun checkKeyAlias(keyAlias: String): AuthError =
        NativeSsoManager.checkKeyAlias(keyAlias)

    override fun listKeyAliases(purpose: AuthKeyPurpose): NativeKeyAliasesResult =
        NativeSsoManager.listKeyAliases(purpose)

    override fun getKeyResult(keyAlias: String, purpose: AuthKeyPurpose): NativeKeyResult =
        NativeSsoManager.getKeyResult(keyAlias, purpose)

    override fun signMessage(
        operationId: String,
        keyAlias: String,
        purpose: AuthKeyPurpose,
        message: ByteArray,
        callback: (NativeSignatureResult?) -> Unit,
    ) = NativeSsoManager.signMessage(operationId, keyAlias, purpose, message, callback)

    override fun readArchiveFile(archivePath: String, entryName: String): ByteArray? {
        return ArchiveStore.readEntryBytes(archivePath, entryName)
    }

    override fun completeDownload(fileId: String, success: Boolean) {
        // Passes the outcome for this file id to the shared download service, creating the service
        // if no download call has run yet.
        service.value.finishFile(fileId, success)
    }

    override fun installSso(product: SsoProduct): NativeSsoInstallationResult =
        NativeSsoManager.installSso(product)

    override fun updateRequestNotification(isForce: Boolean, upgradeUrl: String) {
        CoroutineScope(AppDispatchers.main).launch(CrashReporter.handler) {
            // If there is no current activity, or it is not a RootActivity, the upgrade prompt is
            // skipped without notice.
            val activity = AppLifecycleCallbacks.currentActivity as? RootActivity
            activity?.promptUpgrade(isForce, upgradeUrl)
        }
    }

    override fun verifySsoEntry(expected: NativeSsoEntry): AuthError = NativeSsoManager.verifySsoEntry(expected)

    override fun getThirdPartyLoginTypes(): List<ThirdPartyLoginType> = NativeSsoManager.getThirdPartyLoginTypes()

    override fun removeSsoEntry(entry: NativeSsoEntry): AuthError = NativeSsoManager.removeSsoEntry(entry)
}
