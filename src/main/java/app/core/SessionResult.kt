package app.core

import kotlinx.serialization.Serializable

/** A stored session payload as read back; one that does not decode is kept whole in rawPayload. */
@Serializable
data class SessionResult(val rawPayload: String = "")
