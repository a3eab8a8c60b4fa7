package app.core

import com.beltelix.app.wedevotebible.base.APP

/** App-wide state kept across screens that belongs to the signed-in user. */
object AppLifecycleManager {
    private const val PREFS = "app_login_state"

    /** The user left (logout, deletion, expiry): forget the per-user login flags. */
    fun resetLoginState() {
        APP.getContext().getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE).edit().clear().apply()
    }
}
