package app.core

/** An exception that keeps the one it was raised from as its cause. */
open class ChainedException(message: String, cause: Throwable) : Exception(message, cause)
