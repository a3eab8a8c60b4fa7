package app.core

import android.os.RemoteException
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.beltelix.app.wedevotebible.base.APP

/**
 * Entry point for non-fatal error reporting to Crashlytics.
 *
 * Reporting is a no-op while the app context is not set or no Firebase app
 * has been initialized.
 */
object CrashReporter2 {
  /**
   * This is a var so the Crashlytics sink can be replaced, for example with a recording lambda in
   * tests.
   */
  var reporter: ((Throwable) -> Unit) = ::reportToCrashlytics

  fun isRemoteActivityLaunchError(error: Throwable): Boolean {
    // Matches only a NullPointerException whose direct cause is a RemoteException thrown from the
    // activity-launch metrics path; anything else returns false.
    if (error !is NullPointerException) return false
    val remote = error.cause as? RemoteException ?: return false
    return remote.message
      ?.contains("com.android.server.wm.ActivityMetricsLogger.notifyActivityLaunched(")

      ?: false
  }

  private fun reportToCrashlytics(e: Throwable) {
    // Returns quietly when there is no app context, so calling this early in startup loses the
    // error without crashing.
    val ctx = APP.appContext ?: return

    // Only report once a Firebase app has been initialized
    if (!FirebaseApp.getApps(ctx).isEmpty()) {
      FirebaseCrashlytics.getInstance().recordException(e)
    }
  }
}
