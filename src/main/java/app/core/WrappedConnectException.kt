package app.core

import java.net.ConnectException

// ConnectException has no constructor taking a cause, so the cause is reported through the override.
class WrappedConnectException(message: String, private val originalCause: Throwable?) : ConnectException(message) {
    /**
     * Returns the stored throwable, which may be null.
     */
    override val cause: Throwable? get() = originalCause
}
