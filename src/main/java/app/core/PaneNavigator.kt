/*
 * Contract for choosing the next manifest pane from a PaneState (null allowed), handling errors,
 * and resetting.
 */
package app.core

import com.stripe.android.financialconnections.model.FinancialConnectionsSessionManifest

internal interface PaneNavigator {

    suspend fun awaitPane(state: PaneState): FinancialConnectionsSessionManifest.Pane?

    fun handleError(state: PaneState, error: Throwable)

    fun reset()
}
