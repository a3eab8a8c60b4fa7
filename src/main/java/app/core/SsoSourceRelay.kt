/*
 * Forwards a sign request to a separate installed app and returns its signature or a typed error
 * through a callback. requestSignature first checks that a package is configured, that the
 * credential matches the chosen source, that the target's APK signing certificate matches this
 * app's, and that there is a live activity. It then records a PendingRequest under the operationId
 * and posts the launch of the target's sign activity to the main thread. The request is later
 * finished by the activity result, a launch failure, cancel, or a newer request with the same id.
 * The first of these to take it out of the map delivers its result, and PendingRequest lets the
 * callback fire at most once.
 */
package app.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.AppEnvironment
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.NativeSignatureResult
import com.beltelix.app.wedevotebible.model.NativeSsoEntry
import com.beltelix.app.wedevotebible.model.SsoSignRequest
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class SsoSourceRelay(
    private val context: Context,
    private val env: AppEnvironment
) {
    /**
     * Holds at most one live request per operationId. Entries are taken out with remove(key,
     * value), so a late result for a replaced request cannot remove the request that replaced it.
     */
    private val pendingRequests = ConcurrentHashMap<String, PendingRequest>()
    /**
     * Launcher registration, launch and unregistering are posted here so they run on the main
     * thread, whatever thread calls into this class.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Each failed check calls callback synchronously on the caller's thread and returns before
     * anything is stored. Results of the launch arrive later on the main thread.
     */
    fun requestSignature(
        operationId: String,
        source: NativeSsoEntry,
        request: SsoSignRequest,
        callback: (NativeSignatureResult) -> Unit
    ) {
        // An empty name means no package is configured for this source in the current environment,
        // where production and non-production can differ.
        val packageName = source.sourceProduct.androidAccountType(env.isProdEnv())
        if (packageName.isEmpty()) {
            callback(
                NativeSignatureResult(
                    error = AuthErrorFactory.fromMessage(
                        "未配置来源产品 ${source.sourceAppId} 的包名"
                    )
                )
            )
            return
        }
        if (request.credentialId != source.credentialId) {
            callback(
                NativeSignatureResult(
                    error = AuthErrorFactory.fromReason(
                        AuthErrorReason.InvalidOperation,
                        "请求凭据与选中来源不一致"
                    )
                )
            )
            return
        }
        // checkSignatures compares the signing certificates of this app and the target.
        // SIGNATURE_UNKNOWN_PACKAGE is reported as not installed, and any status other than
        // SIGNATURE_MATCH is rejected with its numeric value in the message.
        val signatureStatus =
            context.packageManager.checkSignatures(context.packageName, packageName)
        if (signatureStatus == PackageManager.SIGNATURE_UNKNOWN_PACKAGE) {
            callback(
                NativeSignatureResult(
                    error = AuthErrorFactory.create(
                        AuthErrorReason.SourceNotInstalled,
                        "来源 $packageName 未安装"
                    )
                )
            )
            return
        }
        if (signatureStatus != PackageManager.SIGNATURE_MATCH) {
            callback(
                NativeSignatureResult(
                    error = AuthErrorFactory.create(
                        AuthErrorReason.CallerRejected,
                        "来源 $packageName 的 APK 签名不匹配：$signatureStatus"
                    )
                )
            )
            return
        }
        // The activity is captured here and its result registry is used later inside the posted
        // block.
        val activity = RootActivity.currentActivity()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            callback(
                NativeSignatureResult(
                    error = AuthErrorFactory.fromReason(
                        AuthErrorReason.ActivityUnavailable,
                        "没有可发起跨 App 请求的 Activity"
                    )
                )
            )
            return
        }
        // The explicit component targets the sign activity inside the source package, and the
        // extras carry the fields the source is expected to sign.
        val intent = Intent()
            .setComponent(
                ComponentName(
                    packageName,
                    "com.beltelix.app.wedevotebible.sso.SsoSignActivity"
                )
            )
            .putExtra("challengeId", request.challengeId)
            .putExtra("challenge", request.challenge)
            .putExtra("credentialId", request.credentialId)
            .putExtra("targetInstanceHash", request.targetInstanceHash)

        val pendingRequest = PendingRequest(callback)
        // put returns any request already stored under this id. That earlier request is completed
        // as cancelled so its caller is not left waiting. Its own result can no longer remove an
        // entry, because the map now holds the new object.
        val previous = pendingRequests.put(operationId, pendingRequest)
        previous?.complete(
            NativeSignatureResult(
                error = AuthErrorFactory.fromReason(
                    AuthErrorReason.AppCancelled,
                    "同一操作重新发起请求"
                )
            )
        )

        mainHandler.post {
            // The request may have been cancelled or replaced before this ran.
            if (pendingRequests[operationId] !== pendingRequest) return@post
            // Because the key embeds operationId, each operation gets its own registry entry. The
            // result is delivered only if this exact request is still mapped; the launcher is then
            // unregistered and the Intent is parsed.
            val launcher = activity.activityResultRegistry.register(
                "wd.sso.sign.$operationId",
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (pendingRequests.remove(operationId, pendingRequest)) {
                    pendingRequest.launcher?.unregister()
                    pendingRequest.complete(parseResult(result.resultCode, result.data))
                }
            }
            // The launcher is stored before launching so that completeRequest and cancel can
            // unregister it.
            pendingRequest.launcher = launcher
            // Launch failures are mapped by type. A missing component gives SourceNotInstalled and
            // a system refusal gives RuntimeRestricted. Anything else is logged and reported as
            // TransportFailed.
            try {
                launcher.launch(intent)
            } catch (notFound: ActivityNotFoundException) {
                completeRequest(
                    operationId,
                    pendingRequest,
                    NativeSignatureResult(
                        error = AuthErrorFactory.create(
                            AuthErrorReason.SourceNotInstalled,
                            "来源签名组件不存在",
                            notFound
                        )
                    )
                )
            } catch (securityException: SecurityException) {
                completeRequest(
                    operationId,
                    pendingRequest,
                    NativeSignatureResult(
                        error = AuthErrorFactory.create(
                            AuthErrorReason.RuntimeRestricted,
                            "系统拒绝启动来源签名组件",
                            securityException
                        )
                    )
                )
            } catch (throwable: Throwable) {
                AppLogger.error(TAG, "启动来源签名 Activity 失败: $throwable")
                completeRequest(
                    operationId,
                    pendingRequest,
                    NativeSignatureResult(
                        error = AuthErrorFactory.create(
                            AuthErrorReason.TransportFailed,
                            "启动来源签名组件失败",
                            throwable
                        )
                    )
                )
            }
        }
    }

    fun cancel(operationId: String) {
        // Removing first means a racing result or completeRequest finds no entry and does nothing.
        // The callback runs on the caller's thread, while unregistering is posted to the main
        // thread.
        val pendingRequest = pendingRequests.remove(operationId) ?: return
        mainHandler.post { pendingRequest.launcher?.unregister() }
        pendingRequest.complete(
            NativeSignatureResult(
                error = AuthErrorFactory.fromReason(
                    AuthErrorReason.AppCancelled,
                    "操作已取消"
                )
            )
        )
    }

    fun completeRequest(
        operationId: String,
        pendingRequest: PendingRequest,
        result: NativeSignatureResult
    ) {
        // This conditional removal finishes only the request still current for the id; a stale or
        // already finished one is ignored.
        if (pendingRequests.remove(operationId, pendingRequest)) {
            pendingRequest.launcher?.unregister()
            pendingRequest.complete(result)
        }
    }

    /**
     * Success needs both RESULT_OK and a non-empty "signature" extra. For example, if the user
     * backs out and null data comes back with RESULT_CANCELED (0), the result is TransportFailed
     * with "resultCode=0".
     */
    fun parseResult(resultCode: Int, data: Intent?): NativeSignatureResult {
        val signature = data?.getStringExtra("signature").orEmpty()
        if (resultCode == Activity.RESULT_OK && signature.isNotEmpty()) {
            return NativeSignatureResult(signature = signature)
        }
        val reasonName = data?.getStringExtra("errorReason").orEmpty()
        val message = data?.getStringExtra("errorMessage").orEmpty()
        if (reasonName.isEmpty()) {
            return NativeSignatureResult(
                error = AuthErrorFactory.create(
                    AuthErrorReason.TransportFailed,
                    "来源未返回签名结果：resultCode=$resultCode"
                )
            )
        }
        // The reason name must equal an enum constant's name exactly; unrecognised names become
        // Unknown. An empty message is replaced by text naming the reason.
        val reason = AuthErrorReason.entries.firstOrNull { it.name == reasonName }
            ?: AuthErrorReason.Unknown
        return NativeSignatureResult(
            error = AuthErrorFactory.create(
                reason,
                message.ifEmpty { "来源返回错误 $reasonName" }
            )
        )
    }

    /**
     * launcher is written on the main thread and may be read from other threads, which is why it
     * is marked volatile.
     */
    class PendingRequest(private val callback: (NativeSignatureResult) -> Unit) {
        val completed = AtomicBoolean(false)

        @Volatile
        var launcher: ActivityResultLauncher<Intent>? = null

        // Delivers only the first result; later ones are dropped.
        fun complete(result: NativeSignatureResult) {
            if (completed.compareAndSet(false, true)) {
                callback(result)
            }
        }
    }

    private companion object {
        const val TAG = "SsoSourceRelay"
    }
}
