package app.core

/** The key of one refresh-token recovery: a user and the refresh token being renewed. */
data class SessionListener(val userId: String, val refreshToken: String)
