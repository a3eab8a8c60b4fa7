package app.core

import com.beltelix.app.wedevotebible.model.SessionChangeReason

/** Posted on the EventBus when the signed-in user changes. */
data class SessionChangedEvent(
    val previousUserId: String,
    val nextUserId: String,
    val reason: SessionChangeReason,
)
