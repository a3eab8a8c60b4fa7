package com.syvinor.shake.internal.helpers

/** Tells whether the app is in the background: no activity of it started. */
internal class BackgroundObserver {
    fun isInBackground(): Boolean =
        com.syvinor.shake.internal.ServiceLocator.get(com.syvinor.shake.internal.AppLifecycleTracker::class.java)?.isForeground != true
}

/** Makes the helper objects the log and crash writers share. */
internal class ShakeHelperFactory
