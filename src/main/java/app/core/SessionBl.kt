package app.core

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

    /** Nobody signed in: what the app has until a sign-in sets the session. */
    object SignedOut : SessionBl {
        override fun isLoggedIn(): Boolean = false
        override fun currentUserId(): String = ""
    }
}
