package app.core

import android.content.Context

// The settings page's members of ServiceLocator: whether CFT runs, and signing out of this device's account.

val ServiceLocator.cftEnabled: Boolean get() = AppInitializer.isRunning()

/** Signs out on this device: the user id AccountManager keeps is dropped (the session layer's own logout stands in SessionBlImpl). */
fun SessionBl.logout() = ServiceLocator.context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().remove(AccountManager.KEY_USER_ID).apply()
