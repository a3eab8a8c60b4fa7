package app.core

/** A session, by its user and access token. */
data class SessionKey(val userId: String, val accessToken: String)
