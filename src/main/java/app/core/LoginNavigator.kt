package app.core

import android.app.Activity
import android.content.Intent

/** Opens the sign-in screen for a screen whose action needs an account. */
object LoginNavigator {
    fun openLoginScreen(activity: Activity) = openLogin(activity)

    /** Opens the sign-in screen for a result the screen waits for under [requestCode]. */
    fun openLogin(activity: Activity, requestCode: Int) =
        activity.startActivityForResult(Intent(activity, com.beltelix.app.wedevotebible.user.LoginActivity::class.java), requestCode)
}
