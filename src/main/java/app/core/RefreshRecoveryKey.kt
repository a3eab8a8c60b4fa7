package app.core

/** The key of one refresh-token recovery: a user and the refresh token being renewed. */
data class RefreshRecoveryKey(val userId: String, val refreshToken: String)
