/*
 * Application subclass that stores the app context for static access, then runs a native
 * capability guard before any other startup work. If the guard fails, the app stays marked
 * restricted, the error goes to the crash logger, and startup stops there. Otherwise it
 * initializes services, listens for default-network changes, requests a push token and records the
 * installed version code. The companion flags let other classes tell whether startup finished and
 * whether the app is restricted.
 */
package com.beltelix.app.wedevotebible.base

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import app.core.AppInitializer
import app.core.AppUtils
import app.core.RestrictionChecker
import app.core.CrashLogger
import app.core.RestrictionSource
import app.core.ScreenUtils
import app.core.ServiceLocator
import app.core.AppLifecycleCallbacks
import app.core.DeviceIdProvider
import app.core.GuardRunner
import app.core.toRestrictedException
import com.ralterix.lib.tools.ToolsLibAPP
import com.ralterix.lib.tools.singleton.SPSingleton
import com.google.firebase.messaging.FirebaseMessaging
import com.beltelix.app.wedevotebible.security.NativeAppGuard
import app.core.AppLogger
import p67.cft.Client

class APP : Application() {

    companion object {
        var appContext: Context? = null
            private set

        /**
         * Cleared only as the last step of a successful onCreate, so it stays true for good when
         * the guard fails.
         */
        private var starting = true

        @Volatile
        private var restricted = true

        @JvmStatic
        fun getContext(): Context = appContext!!

        fun isStarting(): Boolean = starting

        // Not @JvmStatic: a static isRestricted() would clash with Context.isRestricted().
        fun isRestricted(): Boolean = restricted

        fun init(context: Context) {
            appContext = context
            ToolsLibAPP.setContext(getContext())
        }
    }

    override fun onCreate() {
        super.onCreate()
        init(this)

        // runGuarded gets the capability check and a handler that reports the failure; its boolean
        // result decides whether the rest of startup runs.
        val nativeGuardPassed = GuardRunner.runGuarded(
            guard = { NativeAppGuard.requireCapability() },
            onFailure = { error -> reportCrash(error) }
        )
        if (!nativeGuardPassed) {
            restricted = true
            return
        }
        restricted = false
        RestrictionChecker.check(this)
        Client.init(this)
        ServiceLocator.attach(this)
        registerNetworkCallback()
        ScreenUtils.instance.setup()
        requestFcmToken()
        // Lifecycle callbacks are registered only on API levels above 34 (Android 14).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerActivityLifecycleCallbacks(AppLifecycleCallbacks())
        }
        checkAppVersionUpgrade()
        starting = false
    }

    private fun checkAppVersionUpgrade() {
        try {
            val currentCode = AppUtils.getVersionCode()
            val lastCode = SPSingleton.getInstance().getInt("lastAppVersionCode", -1)
            // A stored -1 means no earlier run was recorded, so only a real upgrade clears
            // forceUpgrade. For example, stored 41 and current 42 clears it. The current code is
            // stored either way.
            if (lastCode != -1 && currentCode > lastCode) {
                SPSingleton.getInstance().putBoolean("forceUpgrade", false)
            }
            SPSingleton.getInstance().putInt("lastAppVersionCode", currentCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestFcmToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            val token = task.result

            val pushService = ServiceLocator.pushService()
            pushService.registerToken(token!!, DeviceIdProvider.instance.idFor(this))

            AppLogger.info("APP", "App starts，get FCM token = $token")
        }
    }

    class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            // Network changes are ignored until the app has finished starting.
            if (isStarting()) return

            AppInitializer.instance.onNetworkAvailable()
            ServiceLocator.refreshSession()
        }
    }

    private fun registerNetworkCallback() {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.registerDefaultNetworkCallback(NetworkChangeCallback())
    }

    private fun reportCrash(error: Throwable) {
        try {
            // Reporting is skipped when check returns null, and any error thrown while reporting
            // is swallowed so it cannot break the guard path.
            RestrictionChecker.check(this) ?: return
            val restriction = error.toRestrictedException(
                RestrictionSource.instance.sourceFor(this)
            )
            val crashlytics = CrashLogger.get()
            restriction.crashlyticsKeys().forEach { (key, value) ->
                crashlytics.setKey(key, value)
            }
            crashlytics.recordException(restriction)
        } catch (e: Throwable) {
        }
    }
}
