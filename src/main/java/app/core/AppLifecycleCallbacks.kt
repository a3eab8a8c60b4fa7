package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Registered by APP (Android 15 and later): tracks the activity on screen and whether the app is
 * in the foreground, counting started activities.
 */
class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) startedCount--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    companion object {
        @Volatile
        private var startedCount = 0

        /** The last resumed activity that is not yet destroyed. */
        @Volatile
        @JvmStatic
        var currentActivity: Activity? = null
            private set

        /** Whether at least one activity is started. */
        @JvmStatic
        fun isForeground(): Boolean = startedCount > 0
    }
}
