package app.core

import android.content.Context

/** Whether someone is signed in on this device, and who, as AccountManager keeps the account ("account" preferences). */
object SignInState {
    fun isLoggedIn(): Boolean = AccountManager.isSignedIn()

    fun userId(): String =
        ServiceLocator.context.getSharedPreferences("account", Context.MODE_PRIVATE).getString(AccountManager.KEY_USER_ID, null).orEmpty()
}
