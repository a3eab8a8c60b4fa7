package app.core

import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthOperationKind
import java.util.UUID

/** The auth operations running now; each is bound to the session generation and user it started under, and cancelled through [onCancel]. */
class AuthCancelSource(
    private val generation: () -> Long,
    private val userId: () -> String,
    private val onCancel: (AuthOperationState, AuthCancelReason) -> Unit,
) {
    private val running = LinkedHashMap<String, AuthOperationState>()

    @Synchronized fun operationFor(kind: SessionAuthOperationKind): SessionAuthOperation {
        val operation = SessionAuthOperation(UUID.randomUUID().toString(), kind)
        running[operation.id] = AuthOperationState(operation).also { it.generation = generation(); it.userId = userId() }
        return operation
    }

    fun cancel(operation: SessionAuthOperation, reason: AuthCancelReason) = cancelMatching(reason) { it.operation.id == operation.id }

    /** Cancels the running operations [matches] accepts. */
    fun cancelCurrent(reason: AuthCancelReason, matches: (AuthOperationState) -> Boolean) = cancelMatching(reason, matches)

    fun cancelMatching(reason: AuthCancelReason, matches: (AuthOperationState) -> Boolean) {
        val cancelled = synchronized(this) { running.values.filter { !it.isTerminal && matches(it) }.onEach { running.remove(it.operation.id) } }
        cancelled.forEach { onCancel(it, reason) }
    }
}
