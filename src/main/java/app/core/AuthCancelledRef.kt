/*
 * Adapts SessionBlImpl.onAuthOperationCancelled into a two-argument function value, so a cancel
 * callback passes on both operation state and reason.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AuthCancelReason

internal class AuthCancelledRef(private val receiver: SessionBlImpl) : (AuthOperationState, AuthCancelReason) -> Unit {
    fun handleAuthCancelled(p0: AuthOperationState, p1: AuthCancelReason) {
        receiver.onAuthOperationCancelled(p0, p1)
    }

    override fun invoke(p0: AuthOperationState, p1: AuthCancelReason) {
        handleAuthCancelled(p0, p1)
    }
}
