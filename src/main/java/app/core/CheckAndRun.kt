package app.core

import android.app.Activity
import android.content.Intent

/** The sign-in screen (part user) that a signed-out reader is sent to. */
const val LOGIN_SCREEN = "com.beltelix.app.wedevotebible.user.LoginActivity"

/**
 * Runs [action] for a signed-in reader; a signed-out one is sent to sign in first.
 */
fun checkAndRun(activity: Activity, action: () -> Unit) {
    if (AccountManager.getInstance().isSignedIn()) action() else activity.startActivity(Intent().setClassName(activity, LOGIN_SCREEN))
}
