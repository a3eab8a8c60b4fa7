package app.core

/** Whether someone is signed in on this device, and who: the signed-in session's user (ServiceLocator.sessionBl). */
object SignInState {
    fun isLoggedIn(): Boolean = ServiceLocator.sessionBl().isLoggedIn()

    fun userId(): String = ServiceLocator.sessionBl().let { if (it.isLoggedIn()) it.currentUserId() else "" }
}
