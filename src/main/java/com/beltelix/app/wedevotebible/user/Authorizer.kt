package com.beltelix.app.wedevotebible.user

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process

/**
 * Another app's request to sign in with this app's account (V1AuthorizeLoginActivity): the caller names its
 * key ([EXTRA_APP_KEY]) and either waits for the screen's result or passes the [PendingIntent] the result is
 * sent through ([EXTRA_PENDING_INTENT]); [EXTRA_NONCE] comes back with a result. A caller is authorized while it
 * is installed under the request's uid and, in production, signed with this app's key.
 */
class Authorizer(private val packageManager: PackageManager, private val prod: Boolean) {

    enum class RequestType { ACTIVITY_RESULT, PENDING_INTENT }

    class AuthorizeRequest(
        val type: RequestType,
        val packageName: String,
        val uid: Int,
        val appName: String,
        val appKey: String,
        val nonce: String?,
        val pendingIntent: PendingIntent?,
    )

    /** A request that carries its PendingIntent, whose creator is the caller; null without one. */
    fun parse(intent: Intent): AuthorizeRequest? {
        val pending = intent.getParcelableExtra<PendingIntent>(EXTRA_PENDING_INTENT) ?: return null
        return request(intent, RequestType.PENDING_INTENT, pending.creatorPackage ?: return null, pending.creatorUid, pending)
    }

    /** A request from [caller], which started the screen for its result. */
    fun parseWithCaller(intent: Intent, caller: String): AuthorizeRequest? =
        request(intent, RequestType.ACTIVITY_RESULT, caller, packageManager.getPackageUid(caller, 0), null)

    private fun request(intent: Intent, type: RequestType, pkg: String, uid: Int, pending: PendingIntent?): AuthorizeRequest? {
        val appKey = intent.getStringExtra(EXTRA_APP_KEY)
        if (appKey.isNullOrEmpty()) return null
        val appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString()
        return AuthorizeRequest(type, pkg, uid, appName, appKey, intent.getStringExtra(EXTRA_NONCE), pending)
    }

    fun isAuthorized(request: AuthorizeRequest): Boolean = try {
        packageManager.getPackageUid(request.packageName, 0) == request.uid &&
            (!prod || packageManager.checkSignatures(Process.myUid(), request.uid) == PackageManager.SIGNATURE_MATCH)
    } catch (_: PackageManager.NameNotFoundException) {
        false
    }

    companion object {
        const val EXTRA_APP_KEY = "appKey"
        const val EXTRA_PENDING_INTENT = "pendingIntent"
        const val EXTRA_NONCE = "com.pelnetec.wdbook.extra.SSO_CAPABILITY_NONCE"
    }
}
