/*
 * Wraps a nullable session id and compares instances by that id alone.
 */
package app.core

internal class SessionData(
    val sessionId: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionData) return false

        if (sessionId != other.sessionId) return false

        return true
    }

    /**
     * A null id hashes to 0, consistent with equals treating two null ids as equal.
     */
    override fun hashCode(): Int {
        return sessionId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "FirebaseSessionsData(sessionId=$sessionId)"
    }
}
