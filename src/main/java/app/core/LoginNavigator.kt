package app.core

import android.app.Activity

/** Opens the sign-in screen for a screen whose action needs an account. */
object LoginNavigator {
    fun openLoginScreen(activity: Activity) = openLogin(activity)
}
