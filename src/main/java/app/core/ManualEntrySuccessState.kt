/*
 * Holds two async states, a pane payload and a completed FinancialConnectionsSession, both
 * starting as Uninitialized.
 */
package app.core

import com.stripe.android.financialconnections.model.FinancialConnectionsSession
import com.stripe.android.financialconnections.presentation.Async

data class ManualEntrySuccessState(
    val payload: Async<SessionManifest.Pane.Payload> = Async.Uninitialized,
    val completeSession: Async<FinancialConnectionsSession> = Async.Uninitialized
)
