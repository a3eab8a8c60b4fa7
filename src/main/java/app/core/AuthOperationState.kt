/*
 * Mutable record of one SessionAuthOperation's progress. Nothing here enforces status transitions,
 * so callers set the token, state, timestamp and result themselves.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.SessionAuthOperation

class AuthOperationState(
    val operation: SessionAuthOperation
) {
    var token: String = ""
    var state: AuthOperationStatus = AuthOperationStatus.Active
    // Long.MIN_VALUE means no timestamp has been set.
    var timestamp: Long = Long.MIN_VALUE
    var cancelReason: AuthCancelReason? = null
    var result: Any? = null
    var generation: Long = 0L
    var userId: String = ""

    fun belongsToUser(userId: String): Boolean = this.userId == userId

    fun hasTimestamp(): Boolean = timestamp != Long.MIN_VALUE

    /**
     * True only for Finished or Cancelled; Active and any other status count as still running.
     */
    val isTerminal: Boolean
        get() = state == AuthOperationStatus.Finished || state == AuthOperationStatus.Cancelled
}
