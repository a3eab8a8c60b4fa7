package app.core

/**
 * A [RuntimeException] with a required message and an optional cause.
 */
class WrappedRuntimeException(message: String, cause: Throwable? = null) :
    RuntimeException(message, cause)
