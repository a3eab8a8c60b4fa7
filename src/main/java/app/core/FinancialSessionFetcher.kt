/*
 * Gets the financial connections session manifest by asking the repository to disable networking
 * for the configured client secret. It passes null as the second argument and forwards the
 * caller's suggested next pane, which may also be null.
 */
package app.core

import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration
import com.stripe.android.financialconnections.model.FinancialConnectionsSessionManifest

internal class FinancialSessionFetcher(
    private val configuration: FinancialConnectionsSheetConfiguration,
    private val repository: FinancialConnectionsRepository
) {
    suspend fun fetchSessionManifest(
        clientSuggestedNextPaneOnDisableNetworking: String?
    ): FinancialConnectionsSessionManifest {
        return repository.disableNetworking(
            configuration.financialConnectionsSessionClientSecret,
            null,
            clientSuggestedNextPaneOnDisableNetworking
        )
    }
}
