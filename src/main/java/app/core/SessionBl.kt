package app.core

import com.beltelix.app.wedevotebible.model.LoginEntryResult
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.RegisterEntryResult

/**
 * The signed-in session as the view models ask it: who is signed in, if anyone. SessionBlImpl
 * implements it once the session layer is built.
 */
interface SessionBl {
    fun isLoggedIn(): Boolean

    /** The signed-in user's id; empty when nobody is signed in. */
    fun currentUserId(): String

    /** The access token requests carry; empty when there is none. */
    fun getAccessToken(): String = ""

    /** The owner of the local data, the signed-in user. */
    fun ownerId(): String = currentUserId()

    /** The logins kept on this device, newest first; none without the session layer's history. */
    fun getLoginHistory(): List<LoginHistoryEntity> = emptyList()

    /** Which sign-in screen to open; only the session layer (SessionBlImpl) knows its entry config. */
    fun getLoginEntry(): LoginEntryResult = throw UnsupportedOperationException("no login entry without the session layer")

    /** Which register screen to open; only the session layer knows it. */
    fun getRegisterEntryResult(): RegisterEntryResult = throw UnsupportedOperationException("no register entry without the session layer")

    /** Nobody signed in: what the app has until a sign-in sets the session. */
    object SignedOut : SessionBl {
        override fun isLoggedIn(): Boolean = false
        override fun currentUserId(): String = ""
    }
}
