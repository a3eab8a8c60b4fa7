package app.core

/** A password check's error: its message and whether further attempts are blocked. */
data class ErrorState(val message: String, val isBlocked: Boolean)
