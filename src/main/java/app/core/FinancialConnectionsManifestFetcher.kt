/*
 * Loads the session manifest for the configured Financial Connections session by handing its
 * client secret to the repository.
 */
package app.core

import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration
import com.stripe.android.financialconnections.model.FinancialConnectionsSessionManifest

internal class FinancialConnectionsManifestFetcher(
    private val configuration: FinancialConnectionsSheetConfiguration,
    private val repository: FinancialConnectionsRepository
) {

    /**
     * Nothing is caught here, so repository failures reach the caller as thrown; the annotation
     * only declares them for Java callers.
     */
    @Throws(
        AuthenticationException::class,
        ApiException::class,
        ApiConnectionException::class,
        InvalidRequestException::class
    )
    suspend fun fetchManifest(): FinancialConnectionsSessionManifest {
        return repository.getFinancialConnectionsSessionManifest(
            clientSecret = configuration.financialConnectionsSessionClientSecret
        )
    }
}
