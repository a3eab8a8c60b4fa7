package app.core

/** Thrown when a donation call needs a signed-in user and there is none. */
class AuthRequiredException(message: String = "sign-in required") : Exception(message)
