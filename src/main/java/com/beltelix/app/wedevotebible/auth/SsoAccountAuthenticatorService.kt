/*
 * Android service that hands the system the binder of an SsoAccountAuthenticator, which is built
 * lazily on the first bind and reused for every later bind.
 */
package com.beltelix.app.wedevotebible.auth

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.core.SsoAccountAuthenticator

class SsoAccountAuthenticatorService : Service() {

    private val authenticator by lazy { createAuthenticator(this) }

    override fun onBind(intent: Intent?) = authenticator.iBinder

    companion object {
        fun createAuthenticator(service: SsoAccountAuthenticatorService) =
            SsoAccountAuthenticator(service)
    }
}
