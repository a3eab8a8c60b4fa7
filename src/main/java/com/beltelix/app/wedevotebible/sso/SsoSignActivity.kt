/*
 * Handles a signing request from another app without showing a screen and returns the outcome as
 * the activity result. The caller is checked in order: it must have a calling package, map to a
 * configured product and match this app's signature. Four string extras are then read and packed
 * into a request. A coroutine makes the data layer ready, signs, and returns either the signature
 * or an error reason and message. Every path ends in finish, and errors also use RESULT_OK, so
 * callers must read the extras to tell them apart.
 */
package com.beltelix.app.wedevotebible.sso

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.core.DatabaseBootstrap
import app.core.DbStatus
import app.core.ServiceLocator
import app.core.accountBl
import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource
import com.beltelix.app.wedevotebible.model.NativeSignatureResult
import com.beltelix.app.wedevotebible.model.SsoProduct
import com.beltelix.app.wedevotebible.model.SsoSignRequest
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import kotlinx.coroutines.launch

class SsoSignActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 不渲染界面，直接处理逻辑
        
        // 1. 来源校验：触发方包名是否在 SsoProduct.fromAndroidPackage 的配置中
        val callingPackage = callingPackage
        // callingPackage is set only when the activity was started for a result, so a plain start
        // is rejected here.
        if (callingPackage.isNullOrEmpty()) {
            setErrorResult(AuthErrorReason.CallerRejected, "缺少调用方包名")
            return
        }

        val product = SsoProduct.fromAndroidPackage(callingPackage)
        if (product == SsoProduct.Unknown) {
            setErrorResult(AuthErrorReason.CallerRejected, "调用方不是已配置的产品")
            return
        }

        // 校验签名一致性
        val myPackage = packageName
        val packageManager = packageManager
        // checkSignatures compares this package with the caller's, and only SIGNATURE_MATCH is
        // accepted.
        val isSignatureMatched = packageManager.checkSignatures(myPackage, callingPackage) == PackageManager.SIGNATURE_MATCH
        if (!isSignatureMatched) {
            setErrorResult(AuthErrorReason.CallerRejected, "调用方 APK 签名不匹配")
            return
        }

        // 提取请求参数
        val challengeId = intent.getStringExtra("challengeId") ?: ""
        // Missing extras become empty strings, which the next check rejects.
        val challenge = intent.getStringExtra("challenge") ?: ""
        val credentialId = intent.getStringExtra("credentialId") ?: ""
        val targetInstanceHash = intent.getStringExtra("targetInstanceHash") ?: ""

        if (challengeId.isEmpty() || challenge.isEmpty() || credentialId.isEmpty() || targetInstanceHash.isEmpty()) {
            setErrorResult(AuthErrorReason.InvalidOperation, "签名请求缺少必要参数")
            return
        }

        // The target product comes from the caller's package, not from the extras.
        val request = SsoSignRequest(
            credentialId = credentialId,
            challengeId = challengeId,
            challenge = challenge,
            targetProduct = product,
            targetInstanceHash = targetInstanceHash
        )

        // 2. 调用签名 API，数据库未就绪时先通过 ensureReady 冷启动初始化
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed before
            // it completes.
            val result = signAfterReady(request)
            if (result.isSuccess) {
                // 返回签名结果
                setResult(
                    RESULT_OK,
                    Intent().putExtra("signature", result.signature)
                )
                // 返回结果后立即 finish
                finish()
            } else {
                // 返回标准错误信息
                val reason = result.error?.reason ?: AuthErrorReason.Unknown
                // A failed result with no error object reports Unknown with an empty message.
                val extraMsg = result.error?.message ?: ""
                setErrorResult(reason, extraMsg)
            }
        }
    }

    /**
     * Wraps a reason and message as an operation error, so the early exits in signAfterReady have
     * the same result shape as signing.
     */
    private fun errorResult(reason: AuthErrorReason, message: String): NativeSignatureResult {
        return NativeSignatureResult(
            error = AuthError(
                source = AuthErrorSource.Operation,
                reason = reason,
                message = message,
            )
        )
    }

    /**
     * Puts the reason's enum name and the message into the extras, then finishes.
     */
    private fun setErrorResult(reason: AuthErrorReason, extraMsg: String) {
        setResult(
            RESULT_OK, // 错误也通过 RESULT_OK 回传 bundle
            Intent()
                .putExtra("errorReason", reason.name)
                .putExtra("errorMessage", extraMsg)
        )
        finish()
    }

    /**
     * 状态守卫：数据库未就绪时先完成冷启动初始化，再调用 sign。
     */
    private suspend fun signAfterReady(request: SsoSignRequest): NativeSignatureResult {
        // SDK 未初始化时直接返回错误
        if (!ServiceLocator.isInitialized) {
            // The initialization check comes first, and the readiness bootstrap below runs only
            // after it passes.
            return errorResult(AuthErrorReason.NotReady, "SDK 尚未初始化")
        }

        // 如果数据库未就绪，主动触发冷启动初始化
        if (!ServiceLocator.isReady) {
            // This runs only when the data layer is not ready. A throw, or any status other than
            // Success, becomes a NotReady error, and the status is included in the message.
            val initResult = try {
                DatabaseBootstrap.ensureReady(this@SsoSignActivity)
            } catch (e: Throwable) {
                AppLogger.warn("SsoSignActivity", "来源冷启动初始化失败: ${e}")
                return errorResult(AuthErrorReason.NotReady, "数据库初始化失败")
            }
            if (initResult != DbStatus.Success) {
                return errorResult(AuthErrorReason.NotReady, "数据库未就绪：$initResult")
            }
        }

        // Exceptions from signing become an Unknown error carrying the exception message, or an
        // empty message if it has none.
        return try {
            ServiceLocator.accountBl().signSsoChallenge(request)
        } catch (e: Throwable) {
            AppLogger.warn("SsoSignActivity", "来源签名失败: ${e}")
            errorResult(AuthErrorReason.Unknown, e.message ?: "")
        }
    }

    companion object
}
