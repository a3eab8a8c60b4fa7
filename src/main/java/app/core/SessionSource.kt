package app.core

/** Where a stored session comes from; Default is the anonymous token the app requests for itself. */
enum class SessionSource { Default }
