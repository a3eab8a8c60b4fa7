package app.core

/** The server codes that end a session (998 an expired session, 401 a token the server no longer takes) or may pass on a retry. */
object SessionErrorCodes {
    fun isExpired(code: Int): Boolean = code == 998
    fun isRevoked(code: Int): Boolean = code == 401
    /** A failure before any answer (997) or a server fault (5xx). */
    fun isRetryable(code: Int): Boolean = code == 997 || code in 500..599
}
