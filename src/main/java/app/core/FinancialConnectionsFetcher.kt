/*
 * Loads the financial connections session manifest by handing configuration.a() to the repository
 * as the client secret, suspending until the repository returns.
 */
package app.core

import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration
import com.stripe.android.financialconnections.model.FinancialConnectionsSessionManifest

internal class FinancialConnectionsFetcher(
    private val repository: FinancialConnectionsRepository,
    private val configuration: FinancialConnectionsSheetConfiguration,
) {

    suspend fun fetchManifest(): FinancialConnectionsSessionManifest {
        return repository.getManifest(
            clientSecret = configuration.a(),
        )
    }
}
