/*
 * Retrieves a Financial Connections authorization session by id through the repository, then tells
 * the coordinator that it arrived. Callers use it as a function and await it from a coroutine,
 * since invoke suspends.
 */
package app.core

import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration
import com.stripe.android.financialconnections.model.FinancialConnectionsAuthorizationSession

class RetrieveAuthorizationSession(coordinator: FinancialConnectionsCoordinator, repository: FinancialConnectionsRepository, configuration: FinancialConnectionsSheetConfiguration) {
    public final val configuration: FinancialConnectionsSheetConfiguration
    public final val coordinator: FinancialConnectionsCoordinator
    public final val repository: FinancialConnectionsRepository

    suspend operator fun invoke(authorizationSessionId: String): FinancialConnectionsAuthorizationSession {
        val session = repository.retrieveAuthorizationSession(configuration.a(), authorizationSessionId)
        // The message is emitted only after retrieval returns; if the repository call throws, no
        // message is sent and the exception reaches the caller.
        coordinator.messages().emit(FinancialConnectionsCoordinator.Message.AuthSessionRetrieved)
        return session
    }

    init {
        this.coordinator = coordinator
        this.repository = repository
        this.configuration = configuration
    }
}
