package app.core

/** A session seen by the cache, by its user and access token. */
data class SessionEntry(val userId: String, val accessToken: String)
