package app.core

import com.beltelix.app.wedevotebible.model.SessionChangeReason

/** Posted on the EventBus when the signed-in user changes. */
data class SessionChangedEvent(
    val previousUserId: String,
    val nextUserId: String,
    val reason: SessionChangeReason,
) {
    /** Someone is signed in after the change (not nobody, not the anonymous guest). */
    fun isLoggedIn(): Boolean = nextUserId.isNotEmpty() && nextUserId != "Anonymous"

    fun isLoggedOut(): Boolean = !isLoggedIn()
}
