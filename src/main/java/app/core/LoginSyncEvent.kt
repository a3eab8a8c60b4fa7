package app.core

/** Posted when the data synced after a login is in for the still signed-in user. */
data class LoginSyncEvent(val userId: String)
